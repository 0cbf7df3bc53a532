/*
 * Callback interface that delivers a login result code and user info.
 */
package com.welvirix.ReceiverAdatper;

import com.midenor.cloud.model.UserInfo;

public interface HomeDataReceiver {

    void onUserLogin(int res, UserInfo userInfo);
}
