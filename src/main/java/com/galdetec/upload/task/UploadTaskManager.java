/*
 * Keeps a queue of upload tasks whose rows live in a local database and runs at most one at a time
 * through a three-step network flow. addTask(id) reloads the row, marks it pending and queues it,
 * and flushTasks moves queued tasks into the uploading list and starts runUploadTaskWithQiniu.
 * Each task gets upload parameters (step 1), transfers the file on the UploadTask thread pool
 * while a listener reports progress (step 2), then saves the file and may create a post (step 3).
 * dealUploadResult maps the outcome, requeues or finishes the task and flushes again. startManage
 * must run first, since flushTasks starts nothing while isRunning is false.
 */
package com.galdetec.upload.task;

import Decoder.BASE64Decoder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.PostPublishExtraData;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.ClientLogUtil;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SerializeUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.QiniuUploadInfo;
import com.midenor.sqlite.NotifyData;
import com.midenor.util.FileUtil;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.sqlite.UploadTaskDBManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Desc:Upload Task Manager
 */
public class UploadTaskManager {
    private static final String TAG = "UploadTaskManager";
    private Context mContext;
    /**
     * Tasks waiting to start, taken from the head by flushTasks; reloadTask puts retried tasks at
     * the head so they run before newer ones.
     */
    private LinkedList<UploadTask> mTaskQueue;
    /**
     * Tasks that have been started and not yet finished, paused or deleted; flushTasks keeps its
     * size at or below MAX_UPLOAD_THREAD_COUNT.
     */
    private List<UploadTask> mUploadingTasks;
    /**
     * Persistent store of task rows; every status change on a TaskData is written back here so the
     * rows and the in-memory tasks agree.
     */
    private UploadTaskDBManager dbManager;

    /**
     * Gate for flushTasks: while false, queued tasks stay queued even if the uploading list is
     * empty.
     */
    private Boolean isRunning = false;

    private CloudController mCloud = null;
    /**
     * All network steps (parameters, resume, save, post creation, bindings) go through this
     * controller, which wraps the service CloudController.
     */
    private NetDiskController mNetdisk = null;

    /**
     * With a limit of 1, a second task only starts after the first leaves mUploadingTasks through
     * dealUploadResult, pauseTask, deleteTask or reloadTask.
     */
    private final static int MAX_UPLOAD_THREAD_COUNT = 1;

    /**
     * Builds both lists empty and binds the database and network controllers to the given context;
     * no task is loaded until startManage or addTask runs.
     */
    public UploadTaskManager(Context context) {
        mContext = context;

        mTaskQueue = new LinkedList<UploadTask>();
        mUploadingTasks = new ArrayList<UploadTask>();
        dbManager = new UploadTaskDBManager(mContext);

        mCloud = CloudController.getInstanceForService(context);
        mNetdisk = new NetDiskController(mCloud);
    }

    public void startManage() {
        Log.d(TAG, "startManage");
        // isRunning must be set before checkUncompleteTasks, because each addTask it triggers
        // calls flushTasks, which only starts tasks while isRunning is true.
        isRunning = true;
        checkUncompleteTasks();
        flushTasks();
    }

    public void close() {
        Log.d(TAG, "close");
        // Clearing isRunning before pausing means a flushTasks call from a callback that finishes
        // later starts no new task.
        isRunning = false;
        pauseAllTask();
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Upload flow through the resume or put-file APIs: step 1 either resumes an earlier session or
     * opens a new one, step 2 runs the UploadTask transfer, step 3 saves the file on the server.
     * Every failure ends in dealUploadResult, which decides whether to retry.
     */
    public void runUploadTask(final UploadTask uploadTask) {
        //step 1:get file server address
        Log.d(TAG, "Step 1");
        final String local_uri = uploadTask.getTaskData().getLocal_uri();
        File file = new File(local_uri);

        // The running status is saved and broadcast before any network call, so listeners see the
        // task as active even while step 1 is still pending.
        uploadTask.getTaskData().setStatus(TaskManager.STATUS_RUNNING);
        commitStatus(uploadTask);

        //if bytes_so_far !=0 use resumeUpload
        if (uploadTask.getTaskData().getBytes_so_far() != 0) {
            // A non-zero bytes_so_far means an earlier transfer got partway; the session id kept
            // in extra data is handed to the resume call instead of opening a new upload.
            mNetdisk.resumeUpload(uploadTask.getTaskData().getExtraData(),
                    new NetDiskController.OnResumeUploadListener() {
                        @Override
                        public void onResumeUpload(int res, String uri, long bytes_so_far, long total_size_backup) {
                            // A task cancelled while step 1 was in flight is dropped here without
                            // changing its status, because pauseTask or deleteTask already updated
                            // or removed it.
                            if (uploadTask.isCancelled()) {
                                Log.e(TAG, "onUploadPutFile.Task has been canceled");
                                return;
                            }

                            if (res == 1) {
                                Log.d(TAG, "Step 1 success.onResumeUpload");
                                Log.d(TAG, "Step 2");
                                // The resume reply carries a path relative to the net-disk host,
                                // so the host base is prefixed; the server also returns the resume
                                // offset and total size, which replace the stored ones.
                                uploadTask.getTaskData().setUri(WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE() + uri);
                                uploadTask.getTaskData().setBytes_so_far(bytes_so_far);
                                uploadTask.getTaskData().setTotal_size(total_size_backup);
                                uploadTask.executeOnThreadPool();
                            } else {
                                uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                                uploadTask.getTaskData().setReason(res);
                                dealUploadResult(uploadTask);
                            }
                        }
                    });
        } else {
            // New upload: the server gets the local path and current file length and answers with
            // the target uri and a session id.
            mNetdisk.uploadPutFile(local_uri, file.length(),
                    new NetDiskController.OnUploadPutFileListener() {
                        @Override
                        public void onUploadPutFile(int res, String uri, String session_id) {
                            if (uploadTask.isCancelled()) {
                                Log.e(TAG, "onUploadPutFile.Task has been canceled");
                                return;
                            }

                            if (res == 1) {
                                Log.d(TAG, "Step 1 success.onUploadPutFile");
                                Log.d(TAG, "Step 2");
                                uploadTask.getTaskData().setUri(uri);
                                // The session id is kept in extra data; it later feeds the resume
                                // call, saveFile and the upload log.
                                uploadTask.getTaskData().setExtraData(session_id);
                                uploadTask.executeOnThreadPool();
                            } else {
                                Log.d(TAG, "Step 1 fail");
                                uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                                uploadTask.getTaskData().setReason(res);
                                dealUploadResult(uploadTask);
                            }
                        }
                    });
        }

        // The listener is attached per run; its startTime field lives in this anonymous object, so
        // each run measures its own duration from preUpload to finishUpload.
        uploadTask.setUploadTaskListener(new UploadTaskListener() {
            long startTime;

            @Override
            public void preUpload(UploadTask task) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void updateProcess(UploadTask task) {
                commitStatus(uploadTask);
            }

            @Override
            public void finishUpload(UploadTask task, Long res) {
                long filesize;
                long usetime;
                String session_id;
                int reason;

                // The upload log is sent only when the local file still exists as a regular file;
                // its length is measured now, after the transfer.
                File f = new File(task.getTaskData().getLocal_uri());
                if (f.exists() && f.isFile()) {
                    filesize = f.length();
                    usetime = System.currentTimeMillis() - startTime;
                    session_id = task.getTaskData().getExtraData();
                    reason = task.getTaskData().getReason();
                    ClientLogUtil.sendUploadFileLog(session_id, filesize, usetime, res, reason);
                }

                if (res == 1) {
                    Log.d(TAG, "Step 2 success");
                    Log.d(TAG, "Step 3");
                    String filename = new File(task.getTaskData().getLocal_uri()).getName();
                    // Step 3 registers the transferred data under the session id with the local
                    // file's name; the callback's post_id is used below when a post is created.
                    mNetdisk.saveFile("0", task.getTaskData().getExtraData(), filename, new NetDiskController.OnSaveFileListener() {
                        @Override
                        public void onSaveFile(int res, int post_id, int extra) {
                            if (res == 1) {
                                Log.d(TAG, "Step 3 success");
                                String uri = uploadTask.getTaskData().getLocal_uri();
                                // Only copies under the app cache directory are deleted after a
                                // successful save; files elsewhere stay on disk.
                                if (uri.contains(FileUtil.getCacheDir(mContext))) {
                                    new File(uri).delete();
                                }
                                uploadTask.getTaskData().setStatus(TaskManager.STATUS_SUCCESSFUL);
                                uploadTask.getTaskData().setLast_modified_timestamp(System.currentTimeMillis());

                                String mime_type = uploadTask.getTaskData().getMime_type();
                                // A mime type of "post" marks an upload that should also be
                                // published: the stored post extra data is Base64-decoded and
                                // deserialized into the publishing options.
                                if (mime_type != null && mime_type.equals("post")) {
                                    BASE64Decoder decoder = new BASE64Decoder();
                                    PostPublishExtraData data = null;
                                    try {
                                        // An IOException leaves data null, so the post is not
                                        // created, yet the task still ends as successful.
                                        data = (PostPublishExtraData) SerializeUtil.readObject(decoder.decodeBuffer(uploadTask.getTaskData().getPostExtraData()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (data != null) {
                                        createPost(uploadTask, post_id, data.category, data.isPublish, data.eventSpecialColumnId, data.coverImageId);
                                        if (data.bindingTo != null) {
                                            bindingToOpenPlatform(uploadTask.getTaskData(), post_id, data.bindingTo);
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "Step 3 fail");
                                uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                                uploadTask.getTaskData().setReason(res);
                            }
                            // Called for both outcomes of step 3, so the task always leaves the
                            // uploading list and the next queued task can start.
                            dealUploadResult(uploadTask);
                        }
                    });
                } else {
                    Log.d(TAG, "Step 2 fail");
                    // The reason is not set here, so dealUploadResult works with whatever reason
                    // the UploadTask stored during the transfer.
                    uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                    dealUploadResult(uploadTask);
                }
            }

        });
    }

    /**
     * Variant used by flushTasks: step 1 asks the server for object-storage upload parameters,
     * step 2 runs the UploadTask transfer with them, step 3 saves the file as in runUploadTask.
     */
    public void runUploadTaskWithQiniu(final UploadTask uploadTask) {
        //step 1:get upload parameters
        Log.d(TAG, "Step 1");
        final String local_uri = uploadTask.getTaskData().getLocal_uri();
        File file = new File(local_uri);

        uploadTask.getTaskData().setStatus(TaskManager.STATUS_RUNNING);
        commitStatus(uploadTask);

        //if bytes_so_far !=0 continue the upload without requesting new parameters
        if (uploadTask.getTaskData().getBytes_so_far() == 0) {
            // Parameters are only requested for a fresh upload; the second argument is passed as
            // null.
            mNetdisk.buildNativeUploadParameters(file.length(), null, new NetDiskController.OnBuildNativeUploadParametersListener() {
                @Override
                public void onBuildNativeUploadParameters(int res, QiniuUploadInfo info) {
                    if (uploadTask.isCancelled()) {
                        Log.e(TAG, "onUploadPutFile.Task has been canceled");
                        return;
                    }

                    if (res == 1) {
                        Log.d(TAG, "Step 1 success.onUploadPutFile");
                        Log.d(TAG, "Step 2");
                        // The upload url, session id, object key and token are stored on the
                        // TaskData, so a later resume can reuse them without asking again.
                        uploadTask.getTaskData().setUri(info.getUploadUrl());
                        uploadTask.getTaskData().setExtraData(info.getUploadSessionId());
                        uploadTask.getTaskData().setUpload_key(info.getObjectKey());
                        uploadTask.getTaskData().setUpload_token(info.getUploadToken());
                        uploadTask.executeOnThreadPool();
                    } else {
                        Log.d(TAG, "Step 1 fail");
                        uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                        uploadTask.getTaskData().setReason(res);
                        dealUploadResult(uploadTask);
                    }
                }
            });
        } else {

            Log.d(TAG, "Step 1 success.onUploadPutFile");
            Log.d(TAG, "Step 2");
            // With bytes_so_far non-zero, step 1 is skipped and the transfer restarts from the
            // stored parameters and offset.
            uploadTask.executeOnThreadPool();
        }

        uploadTask.setUploadTaskListener(new UploadTaskListener() {
            long startTime;

            @Override
            public void preUpload(UploadTask task) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void updateProcess(UploadTask task) {
                Log.e(TAG, "kc test: come to updateProcess");
                commitStatus(uploadTask);
            }

            @Override
            public void finishUpload(UploadTask task, Long res) {
                long filesize;
                long usetime;
                String session_id;
                int reason;

                File f = new File(task.getTaskData().getLocal_uri());
                if (f.exists() && f.isFile()) {
                    filesize = f.length();
                    usetime = System.currentTimeMillis() - startTime;
                    session_id = task.getTaskData().getExtraData();
                    reason = task.getTaskData().getReason();
                    ClientLogUtil.sendUploadFileLog(session_id, filesize, usetime, res, reason);
                }

                if (res == 1) {
                    Log.d(TAG, "Step 2 success");
                    Log.d(TAG, "Step 3");
                    String filename = new File(task.getTaskData().getLocal_uri()).getName();
                    // Same save, cache cleanup and post publishing as in runUploadTask; a change
                    // to one of these two listeners usually belongs in the other too.
                    mNetdisk.saveFile("0", task.getTaskData().getExtraData(), filename, new NetDiskController.OnSaveFileListener() {
                        @Override
                        public void onSaveFile(int res, int post_id, int extra) {
                            if (res == 1) {
                                Log.d(TAG, "Step 3 success");
                                String uri = uploadTask.getTaskData().getLocal_uri();
                                if (uri.contains(FileUtil.getCacheDir(mContext))) {
                                    new File(uri).delete();
                                }
                                uploadTask.getTaskData().setStatus(TaskManager.STATUS_SUCCESSFUL);
                                uploadTask.getTaskData().setLast_modified_timestamp(System.currentTimeMillis());

                                String mime_type = uploadTask.getTaskData().getMime_type();
                                if (mime_type != null && mime_type.equals("post")) {
                                    BASE64Decoder decoder = new BASE64Decoder();
                                    PostPublishExtraData data = null;
                                    try {
                                        data = (PostPublishExtraData) SerializeUtil.readObject(decoder.decodeBuffer(uploadTask.getTaskData().getPostExtraData()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    if (data != null) {
                                        createPost(uploadTask, post_id, data.category, data.isPublish, data.eventSpecialColumnId, data.coverImageId);
                                        if (data.bindingTo != null) {
                                            bindingToOpenPlatform(uploadTask.getTaskData(), post_id, data.bindingTo);
                                        }
                                    }
                                }
                            } else {
                                Log.d(TAG, "Step 3 fail");
                                uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                                uploadTask.getTaskData().setReason(res);
                            }
                            dealUploadResult(uploadTask);
                        }
                    });
                } else {
                    Log.d(TAG, "Step 2 fail");
                    uploadTask.getTaskData().setStatus(TaskManager.STATUS_FAILED);
                    dealUploadResult(uploadTask);
                }
            }

        });
    }


    /**
     * One addUploadTask request is sent per channel name, each with the task title; replies are
     * ignored, so a failed binding does not affect the task status. An empty array sends nothing.
     */
    private void bindingToOpenPlatform(final TaskData taskItem, int post_id, String[] bindingTo) {
        for (String channel : bindingTo) {
            mNetdisk.addUploadTask(post_id, taskItem.getTitle(), channel, "", "", new NetDiskController.addUploadTaskListener() {
                @Override
                public void OnAddUploadTaskRes(int event, int res) {
                }
            });
        }
    }

    /**
     * Publishes the saved file as a post using the task description and the decoded options;
     * nothing happens on failure, and on success a notification is stored and a broadcast carrying
     * the new post id is sent.
     */
    private void createPost(final UploadTask task, int fileId, final int[] category, final int isPublic, final String eventSpecialColumnId, final String coverImageId) {
        String description = task.getTaskData().getDescription();
        mNetdisk.createFilePost("", description, category, isPublic, fileId,
                eventSpecialColumnId, coverImageId, new NetDiskController.onCommenResWithIntAndLongListener() {
                    @Override
                    public void onCommonRes(int i, int post_id, long used_net_space) {
                        // Only a result of 1 counts as success; the post id in the reply can
                        // differ from the file id passed in.
                        if (i == 1) {
                            NotifyData notify = new NotifyData();
                            String msg = mContext.getString(R.string.publish_post_successful);
                            notify.setContent(msg);
                            notify.setIs_deal(0);
                            notify.setTime_last(7000);
                            notify.setExtra("" + post_id);

                            //video files trigger the reward animation
                            String filePath = task.getTaskData().getLocal_uri();
                            // For a path such as /sdcard/Clip.MP4 the check passes, and the space
                            // reported by the server is stored as a size string together with a
                            // flag that the reward animation should show.
                            if (isSupportFileType(filePath)) {
                                PreferenceUtil.putString("PUBLISH_POST_FINISH_POP_REWARD_SPACE", StringUtil2.getSizeStr(used_net_space));
                                PreferenceUtil.putBoolean("PUBLISH_POST_FINISH_POP_REWARD_ANIM", true);
                            }

                            notify.setNotify_type(2);

                            //store the notification and broadcast the new post id
                            WelvirixApp.getInstance().getNotifyDBManager().updateNotifyData(notify);
                            Intent intent = new Intent("action_notification");
                            intent.putExtra("EXTRA_POST_ID", post_id);
                            mContext.sendBroadcast(intent);
                        }
                    }
                });
    }

    /**
     * Retries a task by building a fresh UploadTask from its database row, so any TaskData changes
     * saved before the call (such as a cleared session) take effect.
     */
    private void reloadTask(UploadTask uploadTask) {
        try {
            UploadTask task = newUploadTask(uploadTask.getTaskData().get_id());
            // offerFirst makes the retried task the next one polled; removing the old object from
            // the uploading list frees the single slot before flushTasks runs.
            mTaskQueue.offerFirst(task);
            mUploadingTasks.remove(uploadTask);
            flushTasks();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void dealUploadResult(UploadTask uploadTask) {
        int reason = uploadTask.getTaskData().getReason();

        // Only failures (STATUS_FAILED) are remapped here. Some reasons requeue the task at the
        // head and return early, skipping the error toast and the removal below. Others turn into
        // a paused state (STATUS_PAUSED) or a finished state (STATUS_SUCCESSFUL).
        if (TaskManager.STATUS_FAILED == uploadTask.getTaskData().getStatus()) {
            //ERR_UPLOAD_SESSION_ID_NOT_EXIST resume task
            if (reason == ErrorCode.ERR_UPLOAD_SESSION_ID_NOT_EXIST) {
                // Clearing bytes_so_far and the session and saving them before reloadTask matters:
                // the reload re-reads the row, and with bytes_so_far at 0 the Qiniu flow requests
                // new parameters instead of resuming a lost session.
                uploadTask.getTaskData().setBytes_so_far(0);
                uploadTask.getTaskData().setExtraData("");
                commitStatus(uploadTask);
                if (ActivityUtil.isDebugVersion())
                    Toast.makeText(mContext, "ERR_UPLOAD_SESSION_ID_NOT_EXIST.Resume task", Toast.LENGTH_SHORT).show();
                reloadTask(uploadTask);
                return;
            } else if (reason == TaskManager.ERROR_PARTIAL_FILE_UPLOADED) {
                if (ActivityUtil.isDebugVersion())
                    Toast.makeText(mContext, "ERROR_PARTIAL_FILE_UPLOADED. Resume task", Toast.LENGTH_SHORT).show();
                reloadTask(uploadTask);
                return;
            } else if (reason == TaskManager.ERROR_BLOCKED) {
                if (ActivityUtil.isDebugVersion())
                    Toast.makeText(mContext, "ERROR_BLOCKED. Resume task", Toast.LENGTH_SHORT).show();
                reloadTask(uploadTask);
                return;
            } else if (reason == TaskManager.ERROR_INTERRUPT) {
                // ERROR_INTERRUPT ends as paused (STATUS_PAUSED), not failed, so resumeAllTask can
                // pick the task up later.
                uploadTask.getTaskData().setStatus(TaskManager.STATUS_PAUSED);
            } else if (reason == TaskManager.ERROR_FILE_ALREADY_EXISTS) {
                // ERROR_FILE_ALREADY_EXISTS is counted as finished (STATUS_SUCCESSFUL). commitStatus
                // then sends cmd_type 1 for it like any other completion.
                uploadTask.getTaskData().setStatus(TaskManager.STATUS_SUCCESSFUL);
                uploadTask.getTaskData().setLast_modified_timestamp(System.currentTimeMillis());
            }
        }

        // The status is read again after the remapping above, so only reasons that left the status
        // at STATUS_FAILED show a toast. ERROR_UPLOAD_SPACE_IS_FULL gets the localised
        // cloud-space-full message; any other reason shows its raw code.
        if (TaskManager.STATUS_FAILED == uploadTask.getTaskData().getStatus()) {
            if (uploadTask.getTaskData().getReason() != ErrorCode.ERROR_UPLOAD_SPACE_IS_FULL) {
                Toast.makeText(mContext, "Upload Error(" + uploadTask.getTaskData().getReason() + ")", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.cloud_space_is_full), Toast.LENGTH_SHORT).show();
            }
        }

        // Every non-retried outcome is saved and broadcast, then the task leaves the uploading
        // list and the next queued task gets the free slot.
        commitStatus(uploadTask);
        mUploadingTasks.remove(uploadTask);
        flushTasks();
    }


    /**
     * Each status change is saved to the database first and then broadcast with the task id.
     * Receivers can therefore read the updated row when the broadcast arrives. STATUS_SUCCESSFUL
     * also carries cmd_type 1 to mark completion.
     */
    private void commitStatus(UploadTask task) {
        dbManager.updateTask(task.getTaskData());
        Intent intent = new Intent("com.galdetec.upload.taskupdate");

        if (task.getTaskData().getStatus() == TaskManager.STATUS_SUCCESSFUL) {
            intent.putExtra("cmd_type", 1);
        }

        intent.putExtra("taskid", task.getTaskData().get_id());
        Log.e(TAG, "update status");
        mContext.sendBroadcast(intent);
    }

    /**
     * Reads the stored login session from preferences and loads it into the service
     * CloudController before each task starts.
     */
    public void loadLoginSession() {
        String loginSession = PreferenceUtil.getString("LoginSesion");
        CloudController controller = CloudController.getInstanceForService(mContext);
        controller.loadLoginInfo(loginSession);
    }

    public void flushTasks() {
        Log.d(TAG, "flushTasks");
        // Starts tasks until the uploading list is full or the queue is empty; with a limit of 1
        // and three queued tasks, one starts and two wait for the next flush.
        while (isRunning & mUploadingTasks.size() < MAX_UPLOAD_THREAD_COUNT) {
            if (mTaskQueue.size() == 0)
                break;

            // The login session and server area are reloaded for every task started, so a task
            // picks up values changed while it waited.
            loadLoginSession();
            LoginUtil.loadServerArea();

            // newUploadTask can return null when the row is missing from the database; addTask
            // does not queue that null, so each task polled here has a stored row.
            UploadTask task = mTaskQueue.poll();
            mUploadingTasks.add(task);
            runUploadTaskWithQiniu(task);
        }
    }

    /**
     * Ignores an id that is already running or queued, so repeated resume or continue calls do not
     * start the same upload twice.
     */
    public void addTask(long id) {
        Log.d(TAG, "addTask:" + id);
        for (UploadTask uploadTask : mUploadingTasks) {
            if (uploadTask.getTaskData().get_id() == id) {
                if (ActivityUtil.isDebugVersion())
                    Toast.makeText(mContext, "任务已存在", Toast.LENGTH_LONG).show();
                return;
            }
        }

        for (UploadTask uploadTask : mTaskQueue) {
            if (uploadTask.getTaskData().get_id() == id) {
                if (ActivityUtil.isDebugVersion())
                    Toast.makeText(mContext, "任务已存在", Toast.LENGTH_LONG).show();
                return;
            }
        }

        try {
            // newUploadTask marks the row pending and broadcasts it before queueing; a
            // MalformedURLException is only printed, and the task is then not queued.
            addTask(newUploadTask(id));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the row straight from the database, so it reflects the last committed state, not
     * in-memory changes made since.
     */
    public TaskData getUploadItem(long id) {
        return dbManager.queryTask(id);
    }

    /**
     * A null task (no row for the id) is skipped, but flushTasks still runs.
     */
    private void addTask(UploadTask uploadTask) {
        if (uploadTask != null)
            mTaskQueue.offer(uploadTask);
        flushTasks();
    }

    public int getQueueTaskCount() {
        return mTaskQueue.size();
    }

    public int getUploadingTaskCount() {
        return mUploadingTasks.size();
    }

    /**
     * With one task uploading and three waiting this returns 4.
     */
    public int getTotalTaskCount() {
        return getQueueTaskCount() + getUploadingTaskCount();
    }

    /**
     * STATUS_PENDING, STATUS_RUNNING and STATUS_PAUSED rows are all requeued, and a single
     * cmd_type 5 broadcast follows. Duplicates are filtered by addTask.
     */
    public void resumeAllTask() {
        // queue every pending, running or paused task again
        List<TaskData> tasks = dbManager.queryTasks(false);
        for (TaskData taskItem : tasks) {
            if (taskItem.getStatus() == TaskManager.STATUS_RUNNING ||
                    taskItem.getStatus() == TaskManager.STATUS_PENDING ||
                    taskItem.getStatus() == TaskManager.STATUS_PAUSED) {
                addTask(taskItem.get_id());
            }
        }
        // The cmd_type 5 broadcast is sent even when no row was requeued, and it carries no task
        // id.
        Intent intent = new Intent("com.galdetec.upload.taskupdate");
        intent.putExtra("cmd_type", 5);
        mContext.sendBroadcast(intent);
    }

    /**
     * Unlike resumeAllTask, paused tasks (STATUS_PAUSED) stay paused. Only rows that were pending
     * or running when the service stopped are requeued.
     */
    public void checkUncompleteTasks() {
        // queue every task left pending or running
        List<TaskData> taskItems = dbManager.queryTasks(false);
        {
            for (TaskData taskItem : taskItems) {
                if (taskItem.getStatus() == TaskManager.STATUS_RUNNING || taskItem.getStatus() == TaskManager.STATUS_PENDING) {
                    // Each addTask flushes, so the first matching row starts at once and the rest
                    // are queued in database order.
                    addTask(taskItem.get_id());
                }
            }
        }
    }

    /**
     * A running task is cancelled and removed through pauseTask(UploadTask). A queued task is only
     * dequeued and marked STATUS_PAUSED in the database, with no broadcast. Nothing calls flushTasks
     * here, so the next task waits for a later flush.
     */
    public synchronized void pauseTask(long id) {
        for (int i = 0; i < mUploadingTasks.size(); i++) {
            UploadTask uploadTask = mUploadingTasks.get(i);
            if (uploadTask != null && uploadTask.getTaskData().get_id() == id) {
                pauseTask(uploadTask);
                return;
            }
        }

        // Queue entries are found by index, and the method returns right after the single removal,
        // so the index shift does not matter.
        for (int i = 0; i < mTaskQueue.size(); i++) {
            UploadTask uploadTask = mTaskQueue.get(i);
            if (uploadTask.getTaskData().get_id() == id) {
                mTaskQueue.remove(uploadTask);
                uploadTask.getTaskData().setStatus(TaskManager.STATUS_PAUSED);
                dbManager.updateTask(uploadTask.getTaskData());
                return;
            }
        }
    }

    public synchronized void pauseAllTask() {
        Log.d(TAG, "pauseAllTask");
        // Walking from the end keeps the remaining indices valid while entries are removed; queued
        // rows are saved as paused without a per-task broadcast.
        for (int i = mTaskQueue.size() - 1; i >= 0; i--) {
            UploadTask uploadTask = mTaskQueue.get(i);

            mTaskQueue.remove(uploadTask);
            uploadTask.getTaskData().setStatus(TaskManager.STATUS_PAUSED);
            dbManager.updateTask(uploadTask.getTaskData());
        }

        // pauseTask removes each entry from mUploadingTasks, which is why this loop also walks
        // backwards.
        for (int i = mUploadingTasks.size() - 1; i >= 0; i--) {
            UploadTask uploadTask = mUploadingTasks.get(i);
            if (uploadTask != null) {
                pauseTask(uploadTask);
            }
        }

        // One cmd_type 3 broadcast covers all tasks paused here.
        Intent intent = new Intent("com.galdetec.upload.taskupdate");
        intent.putExtra("cmd_type", 3);
        mContext.sendBroadcast(intent);
    }

    /**
     * The row is deleted and the cmd_type 4 broadcast sent before the in-memory task is found, so
     * listeners learn of the deletion even when the id is in neither list. No flush follows, so a
     * freed slot stays empty until the next flushTasks call.
     */
    public synchronized void deleteTask(long id) {
        Log.d(TAG, "deleteTask");
        dbManager.deleteTask(id);
        Intent intent = new Intent("com.galdetec.upload.taskupdate");
        intent.putExtra("cmd_type", 4);
        intent.putExtra("taskid", id);
        mContext.sendBroadcast(intent);

        for (int i = 0; i < mUploadingTasks.size(); i++) {
            UploadTask uploadTask = mUploadingTasks.get(i);
            if (uploadTask != null && uploadTask.getTaskData().get_id() == id) {
                // Cancelling first makes a step 1 callback that arrives later return early instead
                // of writing status for a deleted row.
                uploadTask.cancelByManual();
                mUploadingTasks.remove(uploadTask);
                return;
            }
        }

        for (int i = 0; i < mTaskQueue.size(); i++) {
            UploadTask uploadTask = mTaskQueue.get(i);
            if (uploadTask != null && uploadTask.getTaskData().get_id() == id) {
                mTaskQueue.remove(uploadTask);
                return;
            }
        }
    }

    /**
     * Same as addTask: a paused row is re-read from the database, set to pending and queued unless
     * it is already present.
     */
    public synchronized void continueTask(long id) {
        addTask(id);
    }

    /**
     * Cancels the running transfer, saves the row as paused and frees the uploading slot; no
     * broadcast is sent here, unlike commitStatus.
     */
    private synchronized void pauseTask(UploadTask uploadTask) {
        if (uploadTask != null) {
            uploadTask.cancelByManual();

            Log.d(TAG, "pauseTask:" + uploadTask.getTaskData().get_id());
            uploadTask.getTaskData().setStatus(TaskManager.STATUS_PAUSED);
            dbManager.updateTask(uploadTask.getTaskData());
            mUploadingTasks.remove(uploadTask);
        }
    }

    /**
     * Returns null when the id has no row, and addTask does not queue it. A found row
     * is set to STATUS_PENDING, saved and broadcast right away, so it shows as queued even before
     * it starts.
     */
    private UploadTask newUploadTask(long id) throws MalformedURLException {
        TaskData item = dbManager.queryTask(id);
        if (item == null) {
            return null;
        }
        // Pending is set and committed before the task is queued, so the database and listeners
        // see it as waiting even before flushTasks starts it.
        item.setStatus(TaskManager.STATUS_PENDING);
        UploadTask uploadTask = new UploadTask(mContext, item, null);
        commitStatus(uploadTask);
        return uploadTask;
    }

    /**
     * Tells whether a path names a video by its extension, ignoring case; a null path returns
     * false.
     */
    private boolean isSupportFileType(String filePath) {
        if (filePath == null)
            return false;

        filePath = filePath.toLowerCase(Locale.getDefault());
        // String.matches must cover the whole string, so "clip.mp4" matches while "clip.mp4.tmp"
        // does not.
        return filePath.matches(".*\\.mp4") ||
                filePath.matches(".*\\.mkv") ||
                filePath.matches(".*\\.avi") ||
                filePath.matches(".*\\.mov");
    }
}
