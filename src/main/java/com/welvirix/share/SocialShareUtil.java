/*
 * Builds the share targets shown in a QuickEditDialog and carries out the one the user picks.
 * addShareFilterMenu fills the dialog with action items tagged with the EDIT_MENU_ ids, choosing a
 * set by device language. dealShareFilterMenu later maps the chosen id back to a call on a fresh
 * SocialShare instance. The two methods share only these id values, so an item added to the menu
 * needs a matching switch case or the tap reports false. isPkgInstalled gates the Instagram,
 * Twitter and WhatsApp targets so a missing app yields a toast instead of a share attempt.
 */
package com.welvirix.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.view.component.ActionItem;
import com.midenor.netdisk.model.Post;

import java.util.Locale;

public class SocialShareUtil {
    // edit menu
    public static final int EDIT_MENU_QQ = 14;
    public static final int EDIT_MENU_QZONE = 15;
    public static final int EDIT_MENU_WECHAT = 16;
    public static final int EDIT_MENU_WECHATMOMENT = 17;
    public static final int EDIT_MENU_WEIBO = 18;
    private static final int EDIT_MENU_SHARE = 19;
    private static final int EDIT_MENU_FACEBOOK = 20;
    private static final int EDIT_MENU_TWITTER = 21;
    private static final int EDIT_MENU_INS = 22;
    private static final int EDIT_MENU_WHATSAPP = 23;
    private static final int EDIT_MENU_YOUTUBE = 24;
    private static final int EDIT_MENU_VINE = 25;
    private static final int EDIT_MENU_SNAPCHAT = 26;
    private static final int EDIT_MENU_DRIFT = 27;

    public static void addShareFilterMenu(QuickEditDialog pQuickEditDialog) {
        Context context= pQuickEditDialog.getContext();
        // Only the language part is compared, so every Chinese locale matches: zh_CN and zh_TW
        // both give "zh" and get the five items below, while en_US falls to the else branch.
        if (Locale.CHINESE.getLanguage().equals(
                context.getResources().getConfiguration().locale.getLanguage())) {// 判断系统语言是否为中文
            pQuickEditDialog.addActionItem(new ActionItem(
                    EDIT_MENU_WECHATMOMENT, context
                            .getString(R.string.wechatmoments), context
                            .getResources().getDrawable(
                                    R.drawable.sl_edit_wechatmoment)));
            
            pQuickEditDialog.addActionItem(new ActionItem(
                            EDIT_MENU_WECHAT, context
                                    .getString(R.string.wechat), context
                                    .getResources().getDrawable(
                                            R.drawable.sl_edit_wechat)));
            pQuickEditDialog.addActionItem(new ActionItem(
                    EDIT_MENU_QQ, context
                            .getString(R.string.qq), context
                            .getResources().getDrawable(
                                    R.drawable.sl_edit_qq)));

            pQuickEditDialog.addActionItem(new ActionItem(
                    EDIT_MENU_QZONE, context
                            .getString(R.string.qzone), context
                            .getResources().getDrawable(
                                    R.drawable.sl_edit_qzone)));

            pQuickEditDialog.addActionItem(new ActionItem(
                            EDIT_MENU_SHARE, context
                                    .getString(R.string.more), context
                                    .getResources().getDrawable(
                                            R.drawable.sl_edit_share)));

            
        } else {
            pQuickEditDialog.addActionItem(new ActionItem(EDIT_MENU_FACEBOOK,
                    context.getString(R.string.no_comment),
                    context.getResources().getDrawable(
                            R.drawable.p_edit_facebook_nor)));
            pQuickEditDialog.addActionItem(new ActionItem(EDIT_MENU_TWITTER,
                    context.getString(R.string.no_comment),
                    context.getResources().getDrawable(
                            R.drawable.p_edit_twitter_nor)));
            // getItem() must be a Post here or the cast throws ClassCastException; the Instagram
            // item is left out when the attached object type is 2 or 100 and added for any other
            // value.
            if (((Post) pQuickEditDialog.getItem()).getAttachedObjectType() != 2 && ((Post) pQuickEditDialog.getItem()).getAttachedObjectType() != 100 ) {
            pQuickEditDialog.addActionItem(new ActionItem(EDIT_MENU_INS,
                    context.getString(R.string.no_comment),
                    context.getResources().getDrawable(
                            R.drawable.p_edit_insta_nor)));
            }
            pQuickEditDialog.addActionItem(new ActionItem(EDIT_MENU_WHATSAPP,
                    context.getString(R.string.no_comment),
                    context.getResources().getDrawable(
                            R.drawable.p_edit_whatsapp_nor)));

            // The generic share item comes last in both branches; here it gets an empty label,
            // where the Chinese branch uses R.string.more.
            pQuickEditDialog.addActionItem(new ActionItem(
                    EDIT_MENU_SHARE, "", context
                            .getResources().getDrawable(
                                    R.drawable.sl_edit_share)));
        }
    }
    
    
    
    
    /**
     * Returns true when actionId matched a share target and the share was started. Returns false
     * for an unknown id or a missing required app. Each case builds a new SocialShare, so nothing
     * is kept between calls; the Facebook case runs no install check.
     */
    public static boolean dealShareFilterMenu(Activity pActivity, int actionId,Post post) {
        boolean isTurnTo=true;

        switch (actionId) {
            case EDIT_MENU_SHARE:
                new SocialShare().sharePostToSystem(pActivity,post);
                break;
            case EDIT_MENU_WEIBO:
                new SocialShare().sharePostToWeibo(pActivity,post);
                break;
            case EDIT_MENU_WECHAT:
                new SocialShare().sharePostToWeChat(post);
                break;
            case EDIT_MENU_WECHATMOMENT:
                new SocialShare().sharePostToWeChatMoments(post);
                break;
            case EDIT_MENU_QZONE:
                new SocialShare().sharePostToQZone(pActivity,post);
                break;
            case EDIT_MENU_QQ:
                new SocialShare().sharePostToQQ(pActivity,post);
                break;
            case EDIT_MENU_FACEBOOK:
                new SocialShare().showShareTofacebook(post,pActivity,null);
                break;

            case EDIT_MENU_INS:
                // The package check runs before any share work; on a miss the toast is shown, the
                // result becomes false, and break skips the share call below.
                if (!isPkgInstalled(pActivity , "com.instagram.android")){
                    Toast.makeText(pActivity, "Instagram  does not seem to be installed on this device", Toast.LENGTH_SHORT).show();
                    isTurnTo=false;
                    break;
                }
                new SocialShare().sharePostToIns(pActivity,post);
                break;

            case EDIT_MENU_TWITTER:
                if (!isPkgInstalled(pActivity , "com.twitter.android")){
                    Toast.makeText(pActivity, "Twitter does not seem to be installed on this device", Toast.LENGTH_SHORT).show();
                    isTurnTo=false;
                    break;
                }
                new SocialShare().sharePostToSystemTwitter(pActivity,post,"com.twitter.android");
                break;

            case EDIT_MENU_WHATSAPP:
                if (!isPkgInstalled(pActivity , "com.whatsapp")){
                    Toast.makeText(pActivity, "Whatsapp does not seem to be installed on this device", Toast.LENGTH_SHORT).show();
                    isTurnTo=false;
                    break;
                }
                new SocialShare().sharePostToWhatsApp(pActivity,post);
                break;

            // Ids not handled above, such as EDIT_MENU_DRIFT, land here and report false.
            default:

                isTurnTo = false;
                break;
        }
        return isTurnTo;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; it is caught and logged,
     * pi stays null and the method returns false instead of passing the error on.
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }


}
