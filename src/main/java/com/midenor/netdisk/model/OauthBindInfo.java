/*
 * Holds one binding between a local user and a third-party OAuth account, filled from a JSON
 * object or left empty by the no-argument constructor. The fields are public, so direct access and
 * the getter/setter pairs read and write the same state.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class OauthBindInfo extends JSONObjectHelper {
    public int oauthAppId;
    public String oauthAppName;
    public int userId;
    public String thirdUserId;
    public String thirdUsername;
    /**
     * Text and numeric forms of the same expiry are set independently, so a setter on one leaves
     * the other unchanged.
     */
    public String strTokenExpireDate;
    public long tokenExpireDateInTimeStamp;

    public OauthBindInfo() {

    }

    public OauthBindInfo(JSONObject jSonObject) {
        // Fallback -1 is passed for both ids and 0 for the expiry timestamp; the other values are
        // read as strings without a fallback.
        oauthAppId = getInt(jSonObject, "oauthAppId", -1);
        oauthAppName = getString(jSonObject, "oauthAppName");
        userId = getInt(jSonObject, "userId", -1);

        thirdUserId = getString(jSonObject, "thirdUserId");
        thirdUsername = getString(jSonObject, "thirdUsername");
        strTokenExpireDate = getString(jSonObject,"strTokenExpireDate");
        tokenExpireDateInTimeStamp =getLong(jSonObject,"tokenExpireDateInTimeStamp",0);
    }

    public int getOauthAppId() {
        return oauthAppId;
    }

    public void setOauthAppId(int oauthAppId) {
        this.oauthAppId = oauthAppId;
    }

    public String getOauthAppName() {
        return oauthAppName;
    }

    public void setOauthAppName(String oauthAppName) {
        this.oauthAppName = oauthAppName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public void setThirdUsername(String thirdUsername) {
        this.thirdUsername = thirdUsername;
    }

    public String getStrTokenExpireDate() {
        return strTokenExpireDate;
    }

    public void setStrTokenExpireDate(String strTokenExpireDate) {
        this.strTokenExpireDate = strTokenExpireDate;
    }

    public long getTokenExpireDateInTimeStamp() {
        return tokenExpireDateInTimeStamp;
    }

    public void setTokenExpireDateInTimeStamp(long tokenExpireDateInTimeStamp) {
        this.tokenExpireDateInTimeStamp = tokenExpireDateInTimeStamp;
    }
}
