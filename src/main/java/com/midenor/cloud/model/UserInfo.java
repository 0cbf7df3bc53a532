/*
 * Holds the signed-in account: identity and contact fields, session values such as token, sid and
 * certificate, level numbers and an avatar hash. The JSON constructor first applies the empty
 * defaults and then overwrites each field from the server object. clone makes a shallow copy.
 * loadUserInfo copies every field from another instance into this one, so an object already held
 * elsewhere is refreshed in place.
 */
package com.midenor.cloud.model;

import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.util.JSONObjectHelper;
import com.midenor.util.StringUtil;

import org.json.JSONObject;

/**
 * 用户信息对象
 */
public class UserInfo extends JSONObjectHelper implements Cloneable {

    public final static String ANONYMOUS = "anonymous";
    private final static String CACHEID_HEAD_PORTRAIT = "head_portrait";
    private int userId;
    private String email;
    private String username;
    private String mobileNumber;
    private String nickname;
    private String token;
    private String sid;
    private String certificate;
    private int expire;
    private String luckyUrl;//幸运天眼抽奖web地址
    private int rank;//用户级别
    private int vip;//邀请vip等级
    private int kol;//网红kol等级
    private String avatarPicHash;// 头像hash

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    private boolean firstLogin;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getKol() {
        return kol;
    }

    public void setKol(int kol) {
        this.kol = kol;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    private String netdisk;

    public String getLuckyUrl() {
        return luckyUrl;
    }

    public void setLuckyUrl(String luckyUrl) {
        this.luckyUrl = luckyUrl;
    }

    /**
     * A userId of -1 marks an instance with no account. expire, rank, vip and kol start at 0,
     * netdisk at null and firstLogin at false.
     */
    public UserInfo() {
        super();
        userId = -1;
        email = "";
        username = "";
        mobileNumber = "";
        nickname = "";
        token = "";
        sid = "";
        certificate = "";
        luckyUrl = "";
        avatarPicHash = "";
    }

    public UserInfo(JSONObject obj) {
        // Calling this() first means a null object yields the same defaults as the empty
        // constructor.
        this();
        if (obj == null) {
            return;
        }

        this.netdisk = getString(obj, "netdisk");

        // The fallback of -1 matches the no-account default; the numeric fields below fall back to
        // 0.
        this.userId = getInt(obj, "userId", -1);

        this.email = getString(obj, "email");

        this.username = getString(obj, "username");
        // When StringUtil.isNon judges the username empty, the email is used in its place.
        if (StringUtil.isNon(this.username)) {
            this.username =  this.email;
        }

        this.mobileNumber = getString(obj, "mobileNumber");

        this.nickname = getString(obj, "nickname");

        this.token = getString(obj, "token");

        this.sid = getString(obj, "sid");

        this.certificate = getString(obj, "certificate");


        this.expire = getInt(obj, "expire", 0);

        this.luckyUrl = getString(obj, "luckyUrl");

        this.rank = getInt(obj, "rank", 0);

        this.vip = getInt(obj, "vip", 0);

        this.kol = getInt(obj, "kol", 0);

        this.avatarPicHash = getString(obj, "avatarPicHash");
        this.firstLogin = getBoolean(obj, "firstLogin", false);
    }

    @Override
    public Object clone() {
        UserInfo o = null;
        try {
            o = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Copies the fields through the getters, so nickname comes from getNickname and netdisk from
     * getNetdisk. A null or "null" nickname therefore arrives as the email, and a null netdisk
     * arrives as the host from NetdiskURLMaker.
     */
    public void loadUserInfo(UserInfo userInfo) {
        this.netdisk = userInfo.getNetdisk();
        this.userId = userInfo.getUserId();
        this.email = userInfo.getEmail();
        this.username = userInfo.getUsername();
        this.mobileNumber = userInfo.getMobileNumber();
        this.nickname = userInfo.getNickname();
        this.token = userInfo.getToken();
        this.sid = userInfo.getSid();
        this.certificate = userInfo.getCertificate();
        this.expire = userInfo.getExpire();
        this.luckyUrl = userInfo.getLuckyUrl();
        this.rank = userInfo.getRank();
        this.vip = userInfo.getVip();
        this.kol = userInfo.getKol();
        this.avatarPicHash = userInfo.getAvatarPicHash();
        this.firstLogin = userInfo.isFirstLogin();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getNickname() {
        // Treats the literal text "null" from the server the same as a null field, and falls back
        // to the email in both cases.
        if (nickname == null || nickname.equals("null")) {
            return this.email;
        } else {
            return nickname;
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    @Deprecated
    public String getNetdisk() {
        // A null value, as left by the empty constructor, falls back to
        // NetdiskURLMaker.getNetdiskHost().
        if (this.netdisk == null) {
            return NetdiskURLMaker.getNetdiskHost();
        }
        return netdisk;
    }

    public void setNetdisk(String netdisk) {
        this.netdisk = netdisk;
    }

    /**
     * 获取当前帐号的头像的缓存名
     */
    public String getHeadPortraitCacheId() {
        // Appends the numeric userId to the prefix; for example userId 42 gives head_portrait42,
        // and an instance with no account gives head_portrait-1.
        return CACHEID_HEAD_PORTRAIT + userId;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getAvatarPicHash() {
        return avatarPicHash;
    }

    public void setAvatarPicHash(String avatarPicHash) {
        this.avatarPicHash = avatarPicHash;
    }

}
