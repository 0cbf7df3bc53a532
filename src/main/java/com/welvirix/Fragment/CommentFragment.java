/*
 * Shows a message list for one message type, taken from the "msgtype" argument, and reacts when a
 * message is tapped. A tap marks the message as read on the server and immediately routes it by
 * type through clickMsg. Post-related messages fetch and open the post; friend and registration
 * messages open a user's posts; PK messages accept, reject or open the PK screen; edit and
 * download completions finish the host activity. Accepted PK ids persist in the
 * "has_accept_pkinvite_id" string-set preference through the static helpers. This lets a repeated
 * invitation open the PK screen instead of asking again.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalveren.lib.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.IntegralRuleActivity;
import com.welvirix.activity.PKActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.SystemNotificationActivity;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MsgListBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommentFragment extends BaseFragment {
    private LinearLayout ll_content_container;
    /**
     * Read from the fragment arguments in onCreateView and handed to the list bar, which uses it
     * to choose which messages to list.
     */
    private int msgType;
    private NetdiskMsg mLastReadMsg = null;
    private MsgListBar mListMsgBar = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        ll_content_container = (LinearLayout) view.findViewById(R.id.ll_content_container);
        // Arguments must be set before the fragment is shown; when the "msgtype" key is absent,
        // the type defaults to 1.
        msgType = getArguments().getInt("msgtype", 1);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListMsgBar = new MsgListBar(getActivity());
        mListMsgBar.setMsgType(msgType);
        mListMsgBar.setPostFuncListner(postFuncClick);
        // The bar is built here rather than in onCreateView, so its view is added to a container
        // that already exists.
        ll_content_container.addView(mListMsgBar.getContentView());

        // The first load runs on the UI thread 100 ms after the bar's view has been added, not
        // synchronously inside onViewCreated.
        ll_content_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListMsgBar.refreshAllData();
            }
        }, 100);

    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }

    /**
     * Receives taps from the list's adapter; the read mark is sent for a one-element id array and
     * its callback is empty. A failed mark is therefore ignored, and routing does not wait for it.
     */
    MessageAdapter.OnFuncClickListener postFuncClick = new MessageAdapter.OnFuncClickListener() {
        @Override
        public void onClickMsg(View view, final NetdiskMsg msg) {
            // mark as read
            mNetdisk.markMessageAsRead(new int[]{msg.getId()}, new NetDiskController.OnMarkMessageAsReadListener() {
                @Override
                public void onMarkMessageAsRead(int result) {
                }
            });

            clickMsg(msg);
        }
    };


    /**
     * Routes a tapped message by type. MEESAGE_TYPE_TARGET_REJECT_PK_INVITATION,
     * MEESAGE_TYPE_PK_EXPIRED and any type not listed do nothing.
     */
    protected void clickMsg(final NetdiskMsg msg) {
        mLastReadMsg = msg;
        switch (msg.getType()) {
            case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED:
            case NetdiskMsg.MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED:
            case NetdiskMsg.MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE:
            case NetdiskMsg.MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND:
            case NetdiskMsg.MEESAGE_TYPE_PRIVATE_SHARE:


                // A post id of -1 marks a message with no related post; a hint is shown instead of
                // a fetch.
                if (-1 == msg.getContent().getPostId()) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), "Old msg, no post is related");
                    return;
                }

                // The loading dialog stays up until the fetch callback, which hides it on every
                // outcome.
                showLoadingDialog(R.string.loading);

                mNetdisk.fetchPublishedPostList(msg.getContent().getPostId(),
                        new NetDiskController.OnFetchPostListListener() {
                            @Override
                            public void onFetchPostList(int result, List<Post> get_list_rets, int total) {
                                hideLoadingDialog();

                                if (result == ErrorCode.SUCCESS) {
                                    // get_list_rets is dereferenced without a null check when
                                    // result is SUCCESS.
                                    if (get_list_rets.size() > 0) {

                                        Intent intent = new Intent(getActivity(),
                                                PlaybackPostActivity.class);
                                        intent.putExtra("postobject", get_list_rets.get(0));
                                        startActivity(intent);

                                    } else {
                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail,
                                                R.string.post_not_exist);
                                    }

                                } else {
                                    AlertDialogHelper.showCloudError(getActivity(), result);
                                }
                            }
                        });

                break;
            // Both MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND and MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER
            // open a user's posts, but MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER reads the registered
            // user's name and id instead of the sender's.
            case NetdiskMsg.MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND: {
                ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent().getUsername(), msg
                        .getContent().getUserId());
            }
            break;

            case NetdiskMsg.MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER: {
                ActivityUtil.startUserPostsActivity(getActivity(), msg.getContent().getRegistered_username(),
                        msg.getContent().getRegistered_uid());
            }
            break;

            // received PK invitation
            case NetdiskMsg.MEESAGE_TYPE_SOCIAL_PK_INVITATION:
                // The id is turned into its decimal string, for example 42 becomes "42", which is
                // the same form addAcceptedPKid stores. An invitation already accepted goes
                // straight to PKActivity without the dialog.
                if (isExist(msg.getContent().getPkEventId() + "")) {
                    long pkId = msg.getContent().getPkEventId();
                    Intent intent = new Intent(getActivity(), PKActivity.class);
                    intent.putExtra("EXTRA_PKENVENT_ID", pkId);
                    startActivity(intent);
                    return;
                }
                // For a new invitation, a dialog names the initiator and offers accept or reject;
                // each button sends its own request and reports success or the cloud error.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.title_hint);
                builder.setMessage(String.format(getActivity().getResources().getString(R.string.dialog_accept_confirm), msg.getContent().getInitiatorUsername()));
                // set a listener for the OK button of the first dialog
                builder.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mNetdisk.acceptPK(msg.getContent().getPkEventId(), new NetDiskController.OnAcceptPkListener() {
                            @Override
                            public void onCommonRes(int result) {
                                switch (result) {
                                    case ErrorCode.SUCCESS:
                                        // Only accepted ids are recorded; a rejected invitation is
                                        // not stored, so tapping it again shows the dialog again.
                                        addAcceptedPKid("" + msg.getContent().getPkEventId());
                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
                                                R.string.success);
                                        break;
                                    default:
                                        AlertDialogHelper.showCloudError(getActivity(), result);
                                        break;
                                }
                            }
                        });

                    }
                });
                builder.setNegativeButton(R.string.dialog_reject, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mNetdisk.rejectPK(msg.getContent().getPkEventId(), new NetDiskController
                                .OnRejectPkListener() {
                            @Override
                            public void onCommonRes(int result) {
                                switch (result) {
                                    case ErrorCode.SUCCESS:
                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
                                                R.string.success);
                                        break;
                                    default:
                                        AlertDialogHelper.showCloudError(getActivity(), result);
                                        break;
                                }
                            }
                        });

                    }
                });

                builder.create().show();

                break;

            case NetdiskMsg.MEESAGE_TYPE_SOCIAL_ACCEPT_PK_INVITATION:

                // An invitation the other side accepted opens the PK screen directly, without
                // checking the stored accepted set.
                long pkId = msg.getContent().getPkEventId();
                Intent intent = new Intent(getActivity(), PKActivity.class);
                intent.putExtra("EXTRA_PKENVENT_ID", pkId);
                startActivity(intent);
                break;

            case NetdiskMsg.MEESAGE_TYPE_TARGET_REJECT_PK_INVITATION:
                break;

            case NetdiskMsg.MEESAGE_TYPE_PK_FINISHED:
                // The rule screen opens only when the winner id equals the logged-in user's id;
                // other users see nothing.
                if (msg.getContent().getWinnerUserId() == (WelvirixApp.getInstance().getCloudController().getLoginInfo()
                        .getUserId())) {
                    Intent intent1 = new Intent(getActivity(), IntegralRuleActivity.class);
                    startActivity(intent1);
                }
                break;

            case NetdiskMsg.MEESAGE_TYPE_PK_EXPIRED:
                break;


            // Type -1 opens the system notification list.
            case -1:
                Intent intent1 = new Intent(getActivity(), SystemNotificationActivity.class);
                startActivity(intent1);
                break;

            // Registration messages of this type open the camera upgrade list.
            case NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER_BY_OTHER:
                Intent intent2 = new Intent(getActivity(), CamUpgradeListActivity.class);
                startActivity(intent2);
                break;

            // MEESAGE_TYPE_VIDEO_EDIT_COMPLETED and MEESAGE_TYPE_TIME_SHIFT_DOWNLOAD_COMPLETED flag
            // the net-disk file list for refresh and finish the host activity with RESULT_OK so
            // the caller can reload.
            case NetdiskMsg.MEESAGE_TYPE_VIDEO_EDIT_COMPLETED:
            case NetdiskMsg.MEESAGE_TYPE_TIME_SHIFT_DOWNLOAD_COMPLETED:
                WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;

            default:
                break;

        }

    }


    /**
     * Adds a PK id to the accepted set, skipping ids already present. The whole set is read,
     * extended and written back under the same preference key.
     */
    public static void addAcceptedPKid(String pkid) {
        if (isExist(pkid)) return;
        Set<String> mPkidSet = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
        mPkidSet.add(pkid.toString());
        PreferenceUtil.putStringSet("has_accept_pkinvite_id", mPkidSet);
    }

    /**
     * Linear scan over a list copy of the stored set; returns false when nothing has been stored
     * or the id is absent.
     */
    public static boolean isExist(String pkid) {
        List<String> mPkidList = getAcceptedPkidPref();
        for (int i = 0; i < mPkidList.size(); i++) {
            if (mPkidList.get(i).equals(pkid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the stored set into a list in the set's iteration order, so that isExist can scan it
     * by index.
     */
    private static List<String> getAcceptedPkidPref() {
        Set<String> mPkidSet = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
        List<String> mPkidList = new ArrayList<String>();
        for (String iterable_element : mPkidSet) {
            try {
                mPkidList.add(iterable_element);
            } catch (Exception e) {
            }
        }
        return mPkidList;
    }
}
