/*
 * Converts objects to and from Java serialization bytes entirely in memory. writeObject returns
 * null on an IOException, including a NotSerializableException. readObject returns null on the
 * listed read failures or an unknown class, so callers cannot tell a failure from a stored null.
 */
package com.welvirix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializeUtil {
    private static final String TAG = "SerializeUtil";
    /**
     * 序列化对象
     * @param o 对象源
     * @return 序列化的字节流
     */
    public static byte[] writeObject(Object o) {
        try {
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ObjectOutputStream oOut = new ObjectOutputStream(bOut);
            oOut.writeObject(o);
            oOut.flush();
            // Closing the object stream flushes and closes bOut as well; toByteArray still works
            // afterwards, because closing a ByteArrayOutputStream has no effect on its data.
            oOut.close();
            bOut.close();
            return bOut.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 反序列化字节流
     * @return Object类型的对象
     */
    public static Object readObject(byte[] byteArr) {
        try {
            // A null array is not caught below: ByteArrayInputStream throws NullPointerException,
            // which reaches the caller.
            ByteArrayInputStream bIn = new ByteArrayInputStream(byteArr);
            ObjectInputStream oIn = new ObjectInputStream(bIn);
            Object o = oIn.readObject();
            bIn.close();
            oIn.close();
            return o;
        } catch (EOFException e){
            Log.printStackTrace(TAG, e);
        } catch (StreamCorruptedException e){
            Log.printStackTrace(TAG, e);
        } catch (IOException e) {
            Log.printStackTrace(TAG, e);
        } catch (ClassNotFoundException e) {
            Log.printStackTrace(TAG, e);
        }
        // Reached after any caught failure; a successfully read null also comes back as null.
        return null;
    }

}
