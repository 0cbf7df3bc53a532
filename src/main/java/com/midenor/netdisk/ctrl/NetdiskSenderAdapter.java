/*
 * Declares the netdisk client's request calls: file metadata edits, making files public or
 * private, listing and removing files, messages, comments, space and flow quotas, and user profile
 * updates. Every method returns void. Calls that report back take a callback type nested in
 * NetDiskController. Four of them (getReceivedMessageCountByTime, fetchSentMessageList,
 * deleteSentMessage, sendSystemMessage) take no callback, so this interface gives their caller no
 * result.
 */
package com.midenor.netdisk.ctrl;

import com.midenor.netdisk.model.AdvQuery;
import com.midenor.netdisk.model.UserInformation;

import java.util.ArrayList;
import java.util.List;

public interface NetdiskSenderAdapter {
    void ModifyFileInfo(int fileId,int categoryId,String fileName,int isPublic,String description, NetDiskController.OnModifyFileInfoListener listener);

    /**
     * Takes one set of metadata values together with a list of ids, whereas ModifyFileInfo takes a
     * single fileId.
     */
    void ModifyMoreFilesInfo(ArrayList<Integer> fileIds, String fileName, int categoryId, int isPublic, String description, NetDiskController.OnModifyMoreFilesInfoListener listener);

    /**
     * cancelPublicFileList and PublicFilelist take the same kind of id list but report through
     * different callback types.
     */
    void cancelPublicFileList(ArrayList<Integer> fileIds, NetDiskController.OnPrivateFilelistListener listener);

    void PublicFilelist(ArrayList<Integer> fileIds, NetDiskController.OnPublicFilelistListener listener);

    void findFileAllList(int type, int edited, NetDiskController.OnFindFileAllListListener listener);

    void removeFile(ArrayList<Integer> fileIds, NetDiskController.OnRemoveFileListener listener);

    /**
     * Ids are a List<Integer> here, while other id-taking calls use ArrayList<Integer> or int[],
     * so callers convert to each method's type.
     */
    void deleteReceivedMessage(List<Integer> ids,NetDiskController.OnDeleteReceivedMessageListener listener);

    void addFileViewCount(int fileId, NetDiskController.OnAddFileViewCountListener listener);

    void getReceivedMessageCountByTime(long startTime);

    void getNewReceivedMessageCount(int type, NetDiskController.OnGetNewReceivedMessageCountListener listener);

    /**
     * Each filter passed as -1 is left out of the request.
     */
    void fetchReceivedMessageList(long lastMsgId, int state, int msgTypeId, long createTime, NetDiskController.OnFetchReceivedMessageListListener listener);

    void queryUserInfo(NetDiskController.OnQueryUserInfoListener listener);

    void fetchSentMessageList(long userId, long lastModify);

    /**
     * Ids are a plain int array, as in markMessageAsRead.
     */
    void deleteSentMessage(int[] ids);

    void sendUserMessage(String subject, String content, int[] to, NetDiskController.OnSendUserMessageListener listener);

    void markMessageAsRead(int ids[], NetDiskController.OnMarkMessageAsReadListener listener);

    void sendSystemMessage(String title, String context, String[] receivers);


    void getThirdPartyLoginView(String app, NetDiskController.OnThirdPartyResListener listener);

    void getNetdiskSpaceListener(NetDiskController.OnGetNetDiskSpaceListener listener);

    void getUserFlowQuoteListener(NetDiskController.OnGetUserFlowQuotaListener listener);

    void submitComment(String objectId,String objectType,String title,String content,int rating,int quotedCommentId,NetDiskController.OnSubmitCommentListener listener);

    /**
     * The AdvQuery carries the page size, page number, sort entries, filter terms and search key
     * for this request.
     */
    void fetchCommentList(AdvQuery advQuery, NetDiskController.OnFetchCommentListListener listener);

    void getCommentCount(String object_id, String object_type, NetDiskController.OnGetCommentCountListener listener);

    void saveUserAvatar(String uploadSessionID, NetDiskController.OnSaveUserPhotoMessageListener listener);

    /**
     * Reports through OnQueryUserInfoListener, the same callback type queryUserInfo uses.
     */
    void saveUserInfoMessageListener(UserInformation userInfo, NetDiskController.OnQueryUserInfoListener listener);

    /**
     * Shares its listener type with searchPublicFileList, so one handler can serve both plain and
     * searched lists.
     */
    void fetchPublicFileList(int categoryId, int type, String timeAttr, NetDiskController.OnFetchPublicFileListListener listener);

    /**
     * timeAttr names the time field to sort by and searchKey the words to search for; either may
     * be null to leave it out.
     */
    void searchPublicFileList(int categoryId, int type, String timeAttr, String searchKey, NetDiskController.OnFetchPublicFileListListener listener);

    /**
     * Takes the same parameters and listener type as fetchReceivedMessageList.
     */
    void advanceFetchReceivedMessageList(long lastMsgId, int state, int msgTypeId, long createTime, NetDiskController.OnFetchReceivedMessageListListener listener);
}
