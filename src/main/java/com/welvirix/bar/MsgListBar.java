/*
 * Pages received messages of one type for the logged-in user, reading the local message table
 * first and falling back to the network. Each absLoadData turns the list position into a page of
 * 30 and delivers what the DAO already holds. When that local page is short, it asks
 * NetDiskController for older messages, starting from the smallest stored message id. The reply is
 * written to the DAO and the page is read again from the database, so every delivered row comes
 * from the database.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;

import java.util.ArrayList;
import java.util.List;

public class MsgListBar extends ListBar<NetdiskMsg> {

    private int msgState;
    private int msgType;

    NetDiskController mNetdisk;

    protected MessageAdapter mAdapter;
    private MessageContentDao messageContentDao;
    private static final int PAGE_SIZE = 30;
    private UserInfo userInfo;
    /**
     * Set in absLoadData when the local page came back short, which triggers the network request.
     */
    private boolean isLoadEndFromLocal = false;

    public MsgListBar(Context context) {
        super(context, 2);
        msgState = 0;
        msgType = NetdiskMsg.TYPE_COMMENT;

        mNetdisk = WelvirixApp.getInstance().getNetdiskController();

        mAdapter = new MessageAdapter(context);
        // Login info is read once here; its user id, as a string, keys every DAO query.
        userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        setListAdapter(mAdapter);

        // A failure here leaves the DAO null; absLoadData tries to build it again.
        try {
            messageContentDao = new MessageContentDao(WelvirixApp.getDataHelper());
        } catch (Exception e) {
        }

        // The adapter asks this callback for the loading-more row.
        mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                return initLoadingMoreUi(convertView);
            }
        });
    }

    public void setPostFuncListner(MessageAdapter.OnFuncClickListener listener) {
        mAdapter.setOnFuncClickListener(listener);
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void cleanListCache() {
        mNetdisk.removeCache(4);
    }

    @Override
    protected void absLoadData(int position) {
        // Example: position 60 gives page 3 and offset 60; position 45 gives page 2, since the
        // division truncates.
        final int currentPage = position / PAGE_SIZE + 1;
        final int offset = position;
        isLoadEndFromLocal = false;
        try {
            if (messageContentDao == null) {
                messageContentDao = new MessageContentDao(WelvirixApp.getDataHelper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final List<NetdiskMsg> listDbResult = messageContentDao.getNetdiskMsg("" + userInfo.getUserId(), msgType,
                offset, PAGE_SIZE);
        if (listDbResult.size() != 0) {
            // The count is one more than the rows returned: for position 30 with 12 local rows,
            // the start is 30 and the count 13.
            onFetchData(1, listDbResult, (currentPage - 1) * PAGE_SIZE, listDbResult.size() + 1,
                    null);
        }
        // A size below 30 also covers the empty case; a full local page skips the network.
        if (listDbResult.size() == 0 || listDbResult.size() < PAGE_SIZE) {
            isLoadEndFromLocal = true;
        }
        if (isLoadEndFromLocal) {
            // Asks for messages whose ids are up to the smallest stored one, for this type, page
            // and page size.
            mNetdisk.advanceFetchReceivedMessageList(
                    messageContentDao.getMinMsgId("" + userInfo.getUserId(), msgType),
                    "<=", -1, msgType, currentPage, PAGE_SIZE,
                    new NetDiskController.OnFetchReceivedMessageListListener() {

                        @Override
                        public void onFetchReceivedMessageList(int code, List<NetdiskMsg> messageList, int count) {
                            // 将消息存储到数据库中
                            messageContentDao.insertMsgList(messageList, userInfo.getUserId() + "");
                            // An empty reply delivers an empty list with count 0 at the page
                            // start.
                            if (messageList == null || messageList.size() == 0) {
                                onFetchData(code, new ArrayList<NetdiskMsg>(), (currentPage - 1) * PAGE_SIZE, 0,
                                        null);
                            } else {
                                // Reads again from just after the local rows already delivered;
                                // with offset 30 and 12 local rows, that is 42.
                                int beginNum = offset + listDbResult.size();
                                final List<NetdiskMsg> list = messageContentDao.getNetdiskMsg("" + userInfo.getUserId(),
                                        msgType, beginNum, PAGE_SIZE);
                                onFetchData(code, list, beginNum, list.size() + 1,
                                        null);
                            }
                        }
                    });
        }
    }

    private View initLoadingMoreUi(View convertView) {

        // Reuses a recycled row, whose text was set when it was first inflated.
        if (convertView != null) {
            return convertView;
        }
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_loading_more);
        tv.setText(mContext.getString(R.string.loading));
        return convertView;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getMsgState() {
        return this.msgState;
    }
}
