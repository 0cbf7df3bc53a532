/*
 * Watches one path with FileObserver and calls the listener's onSuccess for each event equal to
 * CREATE; events arrive only after the inherited startWatching is called.
 */
package com.welvirix.util;

import android.os.FileObserver;

/**
 * @ClassName: SDCardListener
 * @Description: 这个类用于监听SDcard中的数据，在路径下有文件被创建时通知
 */
public class SDCardListener extends FileObserver {

    private OnFileStatusListener mOnFileStatusListener;
    private String mPath;

    public SDCardListener(OnFileStatusListener listener, String path) {
        super(path);
        mOnFileStatusListener = listener;
        mPath = path;
    }

    @Override
    public void onEvent(int event, String path) {
        if (event == FileObserver.CREATE) {//这个是创建
            if (mOnFileStatusListener != null) {
                mOnFileStatusListener.onSuccess();
            }
        }
    }

    public interface OnFileStatusListener {
        void onSuccess();
    }
}
