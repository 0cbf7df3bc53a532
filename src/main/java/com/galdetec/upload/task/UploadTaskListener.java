/*
 * Callbacks an UploadTask makes at start, on progress and at finish.
 */
package com.galdetec.upload.task;

public interface UploadTaskListener {

    public void preUpload(UploadTask task);

    public void updateProcess(UploadTask task);

    public void finishUpload(UploadTask task, Long result);

}
