/*
 * Defines a Binder IPC contract for controlling tasks by a long id. Stub receives incoming
 * transactions and dispatches them to an implementation, and Proxy turns calls into transactions
 * on a remote binder. Callers get an instance from Stub.asInterface, which returns the object
 * itself when it lives in the same process and a Proxy otherwise. Each Proxy method writes the
 * interface token and then the id, makes a blocking transact and reads back an exception marker.
 * Stub reads those values in the same order, so both sides must agree on the codes and the
 * argument order.
 */
package com.galdetec.download.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITaskService extends IInterface
{

    public abstract void startManage() throws RemoteException;

    public abstract void addTask(long aId) throws RemoteException;

    public abstract void pauseTask(long aId) throws RemoteException;

    public abstract void deleteTask(long aId) throws RemoteException;

    public abstract void continueTask(long aId) throws RemoteException;

    public abstract static class Stub extends Binder implements ITaskService
    {
        /**
         * Written first into every request and checked by enforceInterface on arrival; it is also
         * the key that queryLocalInterface matches against attachInterface.
         */
        private static final String DESCRIPTOR = "com.galdetec.download.services.ITaskService";

        /**
         * Proxy and Stub share these codes; a change on one side only would send calls to the
         * wrong method. Numbering starts at 1, which equals IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_startManage = 1;

        static final int TRANSACTION_addTask = 2;

        static final int TRANSACTION_pauseTask = 3;

        static final int TRANSACTION_deleteTask = 4;

        static final int TRANSACTION_continueTask = 5;

        public Stub()
        {
            // Registering this object under DESCRIPTOR lets asInterface in the same process return
            // it directly, so no parcels are built.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITaskService asInterface(IBinder aObj)
        {
            // A null binder yields null rather than a Proxy around nothing.
            if (aObj == null)
            {
                return null;
            }

            IInterface iface = aObj.queryLocalInterface(DESCRIPTOR);
            if ((iface != null) && (iface instanceof ITaskService))
            {
                return (ITaskService) iface;
            }

            // The binder is in another process, or is not this interface locally, so calls are
            // marshalled through it.
            return new Proxy(aObj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int aCode, Parcel aData, Parcel aReply, int aFlags) throws RemoteException
        {
            // Each case checks the token, reads arguments in the order Proxy wrote them, calls the
            // implementation, then writes the no-exception marker that Proxy's readException
            // consumes.
            switch (aCode)
            {
                // Answers descriptor queries on the binder with the interface name.
                case INTERFACE_TRANSACTION:
                {
                    aReply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startManage:
                {
                    aData.enforceInterface(DESCRIPTOR);
                    this.startManage();
                    aReply.writeNoException();
                    return true;
                }
                case TRANSACTION_addTask:
                {
                    aData.enforceInterface(DESCRIPTOR);
                    this.addTask(aData.readLong());
                    aReply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseTask:
                {
                    aData.enforceInterface(DESCRIPTOR);
                    this.pauseTask(aData.readLong());
                    aReply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteTask:
                {
                    aData.enforceInterface(DESCRIPTOR);
                    this.deleteTask(aData.readLong());
                    aReply.writeNoException();
                    return true;
                }
                case TRANSACTION_continueTask:
                {
                    aData.enforceInterface(DESCRIPTOR);
                    this.continueTask(aData.readLong());
                    aReply.writeNoException();
                    return true;
                }

            }

            // Unknown codes go to Binder's default handling.
            return super.onTransact(aCode, aData, aReply, aFlags);
        }

        /**
         * Holds the remote binder and implements every interface method as one synchronous
         * transaction.
         */
        private static class Proxy implements ITaskService
        {
            private IBinder mRemote;

            Proxy(IBinder aRemote)
            {
                mRemote = aRemote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void startManage() throws RemoteException
            {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Flags 0 make this a blocking call that waits for the reply parcel, not a
                    // one-way call.
                    mRemote.transact(TRANSACTION_startManage, data, reply, 0);

                    // Rethrows any exception the remote side reported instead of returning
                    // normally.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void addTask(long aId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // Written after the token to match the single readLong in Stub.onTransact.
                    data.writeLong(aId);

                    mRemote.transact(TRANSACTION_addTask, data, reply, 0);

                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void pauseTask(long aId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeLong(aId);

                    mRemote.transact(TRANSACTION_pauseTask, data, reply, 0);

                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void deleteTask(long aId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeLong(aId);

                    mRemote.transact(TRANSACTION_deleteTask, data, reply, 0);

                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void continueTask(long aId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeLong(aId);

                    mRemote.transact(TRANSACTION_continueTask, data, reply, 0);

                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }

            }

        }

    }

}
