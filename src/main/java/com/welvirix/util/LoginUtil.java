/*
 * Keeps the login session stored in preferences in step with the cloud controller's login info,
 * and also sets the cloud host and reads phone contacts. The session is a JSON string under
 * "LoginSesion"; saveNewUserInfo and modifyLoginUserName edit that string and then load it into
 * the controller. loadLoginSession loads it only when auto-login is on, and otherwise sets the
 * controller to the user "anonymous" with no sid. checkIsLoginAndPopupLoginActivity treats that
 * "anonymous" name as logged out and opens the login screen.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.ContactsInfo;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    public static void loadServerArea() {
        // Reads the saved "network" value, defaulting to 0, and passes it to the overload below.
        loadServerArea(PreferenceUtil.getInt("network", 0));
    }

    private static void loadServerArea(int serverType) {
        // Sets the cloud host to one fixed value.
        CloudDefine.setHost("203.0.113.10");
    }

    /**
     * Stores the new background hash under "avatarPic3Hash" in the session JSON, then reloads the
     * session.
     */
    public static void modifyUserBg(String avatarPic3Hash) {
        String key = "avatarPic3Hash";
        saveNewUserInfo(key, avatarPic3Hash);
    }

    private static void saveNewUserInfo(String key, String value) {
        String loginInfo = PreferenceUtil.getString("LoginSesion");
        JSONObject jsonObject;
        try {
            // If the stored session is not valid JSON, the JSONException skips the save, but
            // loadLoginSession below still runs with the unchanged string.
            jsonObject = new JSONObject(loginInfo);
            jsonObject.put(key, value);
            PreferenceUtil.putString("LoginSesion", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Through this reload the controller takes the new field only when auto-login is on;
        // otherwise it is set to anonymous.
        loadLoginSession();
    }

    public static UserInfo loadLoginSession() {
        String loginInfo = PreferenceUtil.getString("LoginSesion");
        boolean isAutoLogin = PreferenceUtil.getBoolean("autologin", false);
        // With auto-login off, the stored session stays in preferences, but the controller shows
        // "anonymous" with a null sid.
        if (isAutoLogin) {
            WelvirixApp.getInstance().getCloudController().loadLoginInfo(loginInfo);
        } else {
            WelvirixApp.getInstance().getCloudController().getLoginInfo().setUsername("anonymous");
            WelvirixApp.getInstance().getCloudController().getLoginInfo().setSid(null);
        }
        return WelvirixApp.getInstance().getCloudController().getLoginInfo();
    }

    public static void modifyLoginUserName(String oldName, String newName) {
        String name = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
        String user = PreferenceUtil.getString("user");
        // Nothing changes unless the current login name equals oldName; "user" is rewritten only
        // if it also equals oldName.
        if (name.equals(oldName)) {
            if (user.equals(oldName)) {
                PreferenceUtil.putString("user", newName);
            }
            String userInfo = PreferenceUtil.getString("LoginSesion");
            // This replaces every occurrence of oldName in the JSON text, not only the username
            // value; with oldName "ann" and newName "bo", a field holding "anna" becomes "boa".
            userInfo = userInfo.replace(oldName, newName);
            PreferenceUtil.putString("LoginSesion", userInfo);
            // This reload does not check the auto-login flag, unlike loadLoginSession.
            WelvirixApp.getInstance().getCloudController().loadLoginInfo(userInfo);
        }
    }

    public static boolean checkIsLoginAndPopupLoginActivity(Activity context) {
        String name = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
        // Returns true and opens LoginActivity when the user name is
        // "anonymous".
        if (name.equals("anonymous")) {

            // The intent uses the application context but is started from the activity, so the
            // slide transition that follows applies to this launch.
            Intent intent = new Intent(WelvirixApp.getInstance(), LoginActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            return true;
        } else {
            return false;
        }

    }

    public static List<ContactsInfo> getLocalContactsInfos(Context context) {
        List<ContactsInfo> contactsInfos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The phone table has one row per number, so a contact with two numbers gives two entries
        // with the same name.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                ContactsInfo contactsInfo = new ContactsInfo();
                //phone
                String phoneNumber = phoneCursor.getString(phoneCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactsInfo.setContactsPhone(phoneNumber);
                //name
                String contactName = phoneCursor
                        .getString(phoneCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                contactsInfo.setContactsName(contactName);
                contactsInfos.add(contactsInfo);
            }
        }
        // If the query returned null, the method returns an empty list.
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        return contactsInfos;
    }
}
