package com.midenor.netdisk.ctrl;

import com.midenor.netdisk.model.AdvQuery;
import com.midenor.netdisk.model.UserInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Request-side contract for netdisk calls; results come back through the NetDiskController
 * listener passed in, while methods taking no listener report nothing back to the caller through
 * this interface.
 */
public interface NetdiskSenderAdapter {
    void ModifyFileInfo(int id,int categoryId,String tags,int privatePublic,String detail, NetDiskController.OnModifyFileInfoListener mListener);

    void ModifyMoreFilesInfo(ArrayList<Integer> fileIds, String tags, int categoryId, int privatePublic, String detail, NetDiskController.OnModifyMoreFilesInfoListener mListener);

    void cancelPublicFileList(ArrayList<Integer> fileIds, NetDiskController.OnPrivateFilelistListener mListener);

    void PublicFilelist(ArrayList<Integer> fileIds, NetDiskController.OnPublicFilelistListener mListener);

    void findFileAllList(int currentPage, int limit, NetDiskController.OnFindFileAllListListener mListener);

    void removeFile(ArrayList<Integer> fileIds, NetDiskController.OnRemoveFileListener mListener);

    void deleteReceivedMessage(List<Integer> ids,NetDiskController.OnDeleteReceivedMessageListener deleteReceivedMessageListener);

    void addFileViewCount(int fileId, NetDiskController.OnAddFileViewCountListener mListener);

    /**
     * Takes no listener, so any count it fetches can only be delivered by whatever state or
     * callback the implementation keeps.
     */
    void getReceivedMessageCountByTime(long startTime);

    void getNewReceivedMessageCount(int userId, NetDiskController.OnGetNewReceivedMessageCountListener listener);

    /**
     * The time argument is a separate filter from paging; currentPage and limit select the page
     * within it.
     */
    void fetchReceivedMessageList(long userId, int currentPage, int limit, long time, NetDiskController.OnFetchReceivedMessageListListener fetchReceivedMessageListListener);

    void queryUserInfo(NetDiskController.OnQueryUserInfoListener mListener);

    /**
     * Takes no listener; the sent list is not returned through this call.
     */
    void fetchSentMessageList(long userId, long lastModify);

    void deleteSentMessage(int[] ids);

    void sendUserMessage(String title, String description, int[] to, NetDiskController.OnSendUserMessageListener listener);

    void markMessageAsRead(int ids[], NetDiskController.OnMarkMessageAsReadListener markMessageAsReadListener);

    void sendSystemMessage(String title, String context, String[] receivers);


    void getThirdPartyLoginView(String method, NetDiskController.OnThirdPartyResListener thirdPartyResListener);

    void getNetdiskSpaceListener(NetDiskController.OnGetNetDiskSpaceListener getNetDiskSpaceListener);

    void getUserFlowQuoteListener(NetDiskController.OnGetUserFlowQuotaListener getUserFlowQuotaListener);

    void submitComment(String object_id,String object_type,String parent_id,String context,int from_id,int to_id,NetDiskController.OnSubmitCommentListener listener);

    void fetchCommentList(AdvQuery advQuery, NetDiskController.OnFetchCommentListListener listener);

    void getCommentCount(String object_id, String object_type, NetDiskController.OnGetCommentCountListener listener);

    void saveUserAvatar(String downloadUrl, NetDiskController.OnSaveUserPhotoMessageListener mListener);

    void saveUserInfoMessageListener(UserInformation mUserInfo, NetDiskController.OnQueryUserInfoListener mListener);

    void fetchPublicFileList(int currentPage, int limit, String mCurrentSearchKey, NetDiskController.OnFetchPublicFileListListener fetchPublicFileListListener);

    /**
     * categoryId is a String here while other methods take it as an int.
     */
    void searchPublicFileList(int currentPage, int limit, String searchKey, String categoryId, NetDiskController.OnFetchPublicFileListListener fetchPublicFileListListener);

    /**
     * Same parameters and listener type as fetchReceivedMessageList, so both feed the same result
     * handler.
     */
    void advanceFetchReceivedMessageList(long userId, int currentPage, int limit, long time, NetDiskController.OnFetchReceivedMessageListListener mListener);
}
