/*
 * Collects the integer command codes, URL path fragments, host strings and HTTP limits used by the
 * cloud client, together with a small piece of mutable host state. Most command groups are a base
 * value plus a hexadecimal offset; the credit block and the three codes after it are plain
 * absolute numbers. HOST, NETDISK_HOST and WEBSITE_HOST are static fields read by the getters.
 * setHost rewrites all three at once, and getHost lets the cloud.host system property take
 * priority over HOST. The URL builders read the host fields at call time, so they reflect any
 * earlier setHost call or direct assignment.
 */
package com.midenor.cloud.model;

public class CloudDefine {

    /*
     * =============================================================================
     * 命令代碼
     * =============================================================================
     * */

    // user
    public static final int CMD_USR = 0x100;
    /**
     * Each user command is CMD_USR plus a hexadecimal offset, so 1 gives 0x101 and 0x10 gives
     * 0x110 (272), not 0x10A. Offsets 0xA to 0xF are unused here, and the constants are not
     * declared in numeric order; for example, ACTIVATE 0x111 comes before FORGOT_PWD 0x110.
     */
    public static final int CMD_USR_REGISTER = CMD_USR + 1;
    public static final int CMD_USR_LOGIN = CMD_USR + 2;
    public static final int CMD_USR_CER_LOGIN = CMD_USR + 3;
    public static final int CMD_USR_LOGOUT = CMD_USR + 4;
    public static final int CMD_USR_GET_INFO = CMD_USR + 5;
    public static final int CMD_USR_MDF_INFO = CMD_USR + 6;
    public static final int CMD_USR_MDF_PW = CMD_USR + 7;
    public static final int CMD_USR_EXIST = CMD_USR + 8;
    public static final int CMD_USR_MODI_PWD = CMD_USR + 9;  //COPY user modify pwd
    public static final int CMD_USR_ACTIVATE = CMD_USR + 0x11;
    public static final int CMD_USR_FORGOT_PWD = CMD_USR + 0x10;
    public static final int CMD_USR_GET_USER_WIFI_LIST = CMD_USR + 0x13; //get user wifi list By android device
    public static final int CMD_USR_TOUSU = CMD_USR + 0x12;
    public static final int CMD_USR_SE_USER_WIFI_LIST = CMD_USR + 0x14; //save user wifi list By android device
    public static final int CMD_USR_THIRD_PARTY_LOGIN_CERT = CMD_USR + 0x15;
    public static final int CMD_USR_THIRD_PARTY_LOGIN_APP = CMD_USR + 0x16;
    public static final int CMD_GET_VERIFICATION_CODE = CMD_USR + 0x17; //get Verification code
    public static final int CMD_MOBILE_NUMBER_REG = CMD_USR + 0x18;  //0x118 手機註冊
    public static final int CMD_USER_RESET_PWD_BY_EMAIL = CMD_USR + 0x19;  //修改密碼用郵箱收到郵件
    public static final int CMD_USR_FORGOT_PWD_GET_CODE_AND_USERID_BY_EMAIL = CMD_USR + 0x20;//用 email 得到 code 和 userid 來做修改密碼的前驗證
    public static final int CMD_USR_BIND_MOBILE = CMD_USR + 0x23; //信箱綁定手機號碼
    public static final int CMD_USR_MAKE_INVATION_REG_URL = CMD_USR + 0x22;
    public static final int CMD_GET_VERIFICATION_CODE_BY_SMS = CMD_USR + 0x21;
    public static final int CMD_USR_GET_RELAY = CMD_USR+0x24; //get relay server host
    public static final int CMD_USR_FACEBOOK_LIVE = CMD_USR+0x26; //upload facebook live info
    public static final int CMD_USR_TWITTER_LOGIN_APP = CMD_USR+0x25; //upload twitter info, user already login
    /**
     * At 0x127 this is the highest user code. The credit codes below start right after it, at
     * 0x128, as absolute values, so a new user offset of 0x28 or more would land on a credit code.
     */
    public static final int CMD_USR_LOGIN_VIA_SMS = CMD_USR + 0x27;

    // netdisk
    public static final int CMD_NETDISK = 0x300;
    /**
     * Netdisk codes run from 0x301 to 0x309 and then jump to 0x310, because the last offset is
     * written in hex as 0x10.
     */
    public static final int CMD_NETDISK_BEGIN_UPLOAD = CMD_NETDISK + 1;
    public static final int CMD_NETDISK_LIST_UPLOAD = CMD_NETDISK + 2; //get uploading files status form the phone
    public static final int CMD_NETDISK_DELETE_UPLOAD = CMD_NETDISK + 3; //delete file form uploading list
    public static final int CMD_NETDISK_STOP_UPLOAD = CMD_NETDISK + 4; //Stop upload files
    public static final int CMD_NETDISK_CONTINUE_UPLOAD = CMD_NETDISK + 5; //Continue upload stopped files
    public static final int CMD_NETDISK_UPLOAD_NOW = CMD_NETDISK + 6; // Upload this file right now
    public static final int CMD_NETDISK_GET_THUMBNAIL = CMD_NETDISK + 7;  //Got thumbnail and upload according to thumbnail size.
    public static final int	CMD_NETDISK_SEND_CMD = CMD_NETDISK + 8;//the phone send cmd to the conector
    public static final int CMD_NETDISK_DOWNLOAD_SHIFT_TO_NETDISK = CMD_NETDISK + 9;
    public static final int CMD_NETDISK_CRETE_PASSWORD_FOR_THIRD_SERVICE_USER = CMD_NETDISK + 0x10;

    // front
    public static final int CMD_CAM = 0x200;
    /**
     * Camera codes lie between 0x201 and 0x230. Several are declared further down: SET_STS 0x202,
     * CTRL 0x206, AUTO_SYNC 0x226, the upload pair 0x228 and 0x229, and GET_STATUS 0x230. Check
     * the whole class before taking an offset that looks free.
     */
    public static final int CMD_CAM_REGISTER = CMD_CAM + 1;
    public static final int CMD_CAM_LOGIN = CMD_CAM + 3;
    public static final int CMD_CAM_LOGOUT = CMD_CAM + 4;
    public static final int CMD_CAM_LOGOFF = CMD_CAM + 5;
    public static final int CMD_CAM_PUBLISH = CMD_CAM + 7;
    public static final int CMD_CAM_UNPUBLISH = CMD_CAM + 8;
    public static final int CMD_CAM_LIST = CMD_CAM + 9;
    public static final int CMD_CAM_GET_STS = CMD_CAM + 0xA;
    public static final int CMD_CAM_SETTING = CMD_CAM + 0xB;
    public static final int CMD_CAM_LIVE_ADDR = CMD_CAM + 0xC;
    public static final int CMD_CAM_GET_MAP = CMD_CAM + 0xD; //ignore for now
    public static final int CMD_CAM_GET_MOVE = CMD_CAM + 0xE;
    public static final int CMD_CAM_SHIFT_TIME = CMD_CAM + 0xF;
    public static final int CMD_CAM_GET_MOVE_AREA = CMD_CAM + 0x10;

    public static final int CMD_CAM_PUBLIC_SEE = CMD_CAM + 0x12;
    public static final int CMD_CAM_GET_PHOTO_SMALL = CMD_CAM + 0x13;
    public static final int CMD_CAM_FAVORIT_CAM = CMD_CAM + 0x14;
    public static final int CMD_CAM_GET_FAVORITE_LIST = CMD_CAM + 0x15;
    public static final int CMD_CAM_CANCEL_FAVORITE = CMD_CAM + 0x16;
    public static final int CMD_CAM_SHARE = CMD_CAM + 0x17;
    public static final int CMD_CAM_CANCEL_SHARE = CMD_CAM + 0x18;
    public static final int CMD_CAM_GET_USER_CAMERA_IDS = CMD_CAM + 0x19;
    public static final int CMD_CAM_GET_SHARE_TO_ME = CMD_CAM + 0x1B;
    /**
     * ACCEPT_SHARE (0x21A) is declared after SHARE_TO_ME (0x21B), and offset 0x11 is not used in
     * this group.
     */
    public static final int CMD_CAM_ACCEPT_SHARE = CMD_CAM + 0x1A;

    public static final int CMD_GET_CAM_UP_STATUS = CMD_CAM + 0x1C;
    public static final int CMD_CAM_PUBLIC_ONE_TIME_AREA = CMD_CAM + 0x1E; ///<公開限定區域
    public static final int CMD_CAM_GET_SHIFT_DETAIL = CMD_CAM + 0x1D; ///<獲取移動時間段內的詳細資料
    public static final int CMD_CAM_CANCEL_ONE_TIME_AREA = CMD_CAM + 0x1F; //取消一次性公開限定區域
    public static final int CMD_CAM_DOWNLOAD_TO_NETDISK = CMD_CAM + 0x20; //由雲端硬體傳到網盤 (已在網盤)
    public static final int CMD_CAM_CREATE_PUBLIC_LINK = CMD_CAM + 0x21; //建立外部直播連結
    public static final int CMD_CAM_GET_MOV_LIST = CMD_CAM + 0x22;      //移動的片段
    public static final int CMD_CAM_GET_M3U8 = CMD_CAM + 0x23; ///< m3u8
    public static final int CMD_CAM_MAKE_VIDEO_SHARE_LINK = CMD_CAM + 0x24; //分享影片
    public static final int CMD_CAM_MAKE_SHARE_LINK = CMD_CAM + 0x25; //建立分享連結

    public static final int CMD_CAM_GET_CAM_FILES_LIST = CMD_CAM + 0x27;

    // APPSTS
    public static final int CMD_CAM_SET_STS = CMD_CAM + 0x2;

    /**
     * 0x30 is a hex offset, so this is 0x230 (560), which leaves 0x22A to 0x22F unused.
     */
    public static final int	CMD_CAM_GET_STATUS = CMD_CAM + 0x30;


    public static final int CMD_CAM_AUTO_SYNC = CMD_CAM + 0x26;  ///<auto sync when robot is in sync waiting status

    public static final int CMD_CAM_UPLOAD_CAM_FILES = CMD_CAM + 0x28;
    public static final int CMD_CAM_STOP_UPLOAD = CMD_CAM + 0x29;

    /**
     * CTRL, at 0x206, fills the gap between LOGOFF 0x205 and PUBLISH 0x207.
     */
    public static final int CMD_CAM_CTRL = CMD_CAM + 0x6;

    // public
    public static final int CMD_PUBLIC = 0x400;

    /**
     * Public codes run from 0x401 to 0x420. CURRENT (0x409) is declared before CAMERA_MAP (0x405),
     * and SHIFT_TIME (0x406) comes after 0x407 and 0x408.
     */
    public static final int CMD_PUBLIC_ADD_LIVE = CMD_PUBLIC + 0x1;
    public static final int CMD_PUBLIC_GET_LIVE = CMD_PUBLIC + 0x2;
    public static final int CMD_PUBLIC_GET_CURRENT_LIVE = CMD_PUBLIC + 0x3;
    public static final int CMD_PUBLIC_SEE_CAMERA_USER = CMD_PUBLIC + 0x4;
    public static final int CMD_PUBLIC_CURRENT = CMD_PUBLIC + 0x9;
    public static final int CMD_PUBLIC_GET_CAMERA_MAP = CMD_PUBLIC + 0x5;
    public static final int CMD_PUBLIC_GET_MOVE = CMD_PUBLIC+ 0x7;
    public static final int CMD_PUBLIC_GET_MOVE_AREA = CMD_PUBLIC+ 0x8;
    public static final int CMD_PUBLIC_GET_SHIFT_TIME = CMD_PUBLIC+ 0x6;

    public static final int CMD_PUBLIC_GET_PUBLIC_SEE = CMD_PUBLIC + 0x10;  ///<獲取公開檢視的攝影機列表
    public static final int CMD_PUBLIC_GET_SHIFT_DETAIL = CMD_PUBLIC + 0x11;
    public static final int CMD_PUBLIC_GET_MOVE_LIST = CMD_PUBLIC + 0x12; //取得錄影檔mp4資料表

    public static final int CMD_PUBLIC_SEE_CAMERA_INFO = CMD_PUBLIC + 0x13;  ///<和服務器端建立通道
    public static final int CMD_PUBLIC_SEND_CMD = CMD_PUBLIC + 0x14; ///< 通過appsts 發送命令 用來發送 播放影片時的 轉場指令
    public static final int CMD_PUBLIC_MAKE_SHARE_LINK_FOR_CAMERA = CMD_PUBLIC + 0x15;
    public static final int CMD_PUBLIC_MAKE_SHARE_LINK_FOR_VIDEO = CMD_PUBLIC + 0x16;
    public static final int CMD_PUBLIC_CANCEL_PUB_MOVE = CMD_PUBLIC + 0x17;

    public static final int CMD_PUBLIC_GET_M3U8 = CMD_PUBLIC + 0x18;

    public static final int CMD_PUBLIC_PUBLIC_LIST = CMD_PUBLIC + 0x19;

    public static final int CMD_PUBLIC_GET_API_HOST = CMD_PUBLIC + 0x1A; //取得各國主機api_host
    public static final int CMD_PUBLIC_GET_STREAM_INFO = CMD_PUBLIC + 0x1b; //取得各國主機stream info

    //add camera into share list direct with appsts
    public static final int CMD_CAM_ADD_CAMERA_DIRECTINFO = CMD_PUBLIC  + 0x1c;

    /**
     * The constant just above, despite its CAM prefix, is built on CMD_PUBLIC. It equals 0x41C,
     * right before this code, 0x41D, so it belongs to the public range, not the camera range.
     */
    public static final int CMD_PUBLIC_GETAPPSTART = CMD_PUBLIC+0x1d; //get app start info

    public static final int CMD_PUBLIC_GET_SERVER_HOST = CMD_PUBLIC+0x1e; //check user setup robotbot server status
    public static final int CMD_PUBLIC_GET_FEEDBACK = CMD_PUBLIC+0x1f; //get feedback

    // for testserver flag
    public static final int CMD_PUBLIC_GET_TESTNET = CMD_PUBLIC+0x20;



    // credit
    public static final int CMD_CREDIT_PACKAGES = 0x128;
    /**
     * Credit codes are written as absolute values rather than as a base plus an offset, and they
     * sit inside the 0x1xx space used by the user group, from 0x128 to 0x135. 0x130 to 0x132 are
     * declared out of order.
     */
    public static final int CMD_CREDIT_PURCHASED = 0x129;

    public static final int CMD_EXCHANGE_POINT = 0x132;
    public static final int CMD_PAYPAL_VERIFY = 0x130;
    /**
     * Although it is named as a user command, this code is the absolute value 0x131 inside the
     * credit block, not CMD_USR plus an offset.
     */
    public static final int CMD_USR_BIND_EMAIL = 0x131;
    public static final int CMD_CREDIT_CHECKORDER = 0x135;

    public static final int	CMD_CREDIT_RYZPACKAGES = 0x133;
    public static final int CMD_CREDIT_RYZORDER = 0x134;


    // magisto api

    public static final int	CMD_MAGISTO_EDIT = 0x136;
    /**
     * This block continues the absolute sequence at 0x136 to 0x138, directly after CHECKORDER
     * 0x135.
     */
    public static final int	CMD_MAGISTO_FIND_THEME = 0x137;
    public static final int CMD_MAGISTO_FIND_AUDIO = 0x138;



    // jifen
    public static final int CMD_JIFEN = 0x800;
    /**
     * Each of these two groups, 0x800 and 0x900, defines a single command at offset 1.
     */
    public static final int CMD_JIFEN_EXCHANGE = CMD_JIFEN + 1;

    // btstream
    public static final int CMD_BTSTREAM = 0x900;
    public static final int CMD_BTSTREAM_CREATE = CMD_BTSTREAM + 1;

    // video
    public static final int CMD_VIDEO = 0x500;
    /**
     * Video commands are 0x501 to 0x506, in declaration order.
     */
    public static final int	CMD_VIDEO_START_TASK_ACTION = CMD_VIDEO + 1;//這個請求參數要和外層的 startVideoTaskAction 對應起來
    public static final int	CMD_VIDEO_ADD_TASK_ACTION = CMD_VIDEO + 2; //ADD_TASK那就是把影片加進轉檔“列表"
    public static final int	CMD_VIDEO_ADD_TASK = CMD_VIDEO + 3;//要求轉檔有二個步驟 1.ADD_TASK 2.START_TASK_ACTION
    public static final int	CMD_VIDEO_GET_COMMON_BGMUSIC = CMD_VIDEO + 4;
    public static final int	CMD_VIDEO_GET_MY_BGMUSIC = CMD_VIDEO + 5;
    public static final int	CMD_VIDEO_GET_SNAP_COVER = CMD_VIDEO + 6;

    // software
    public static final int CMD_SOFTWARE = 0x600;
    public static final int CMD_SOFTWARE_GET_SOFT =  CMD_SOFTWARE + 1;

    // channel
    public static final int	CMD_CHANNEL = 0x700;
    /**
     * Channel commands are 0x701 to 0x705, in declaration order.
     */
    public static final int CMD_CHANNEL_GET_CHANNELS = CMD_CHANNEL + 1;
    public static final int CMD_CHANNEL_CREATE_CHANNEL = CMD_CHANNEL + 2;
    public static final int CMD_CHANNEL_CONNECT_CHANNEL = CMD_CHANNEL + 3;
    public static final int CMD_CHANNEL_DISCONNECT_CHANNEL = CMD_CHANNEL + 4;
    public static final int CMD_CHANNEL_PUBLISH_CAMERAPOST = CMD_CHANNEL + 5;


    /*
     * =============================================================================
     * API 路徑
     * =============================================================================
     * */
    public static final String API_PATH = "/";
    /**
     * Each public path ends with a slash, so an id can be appended directly; getPublicPostUrl,
     * getPublicVideoUrl and getPublicCamUrl build their URLs that way.
     */
    public static final String PUBLIC_POST_PATH = "/openlink/post/id/";
    public static final String PUBLIC_VIDEO_PATH = "/openlink/pubvideo/id/";
    public static final String PUBLIC_CAM_PATH = "/openlink/pubcamera/id/";


    // 外域名
    public static final String DOMAIN_HOST = "api.cloud.example";

    // 內域名
    public static final String INNER_HOST = "192.168.3.7";

    public static final String USA_HOST = "api.cloud.example";

    // 內、測試
    public static final String CN_HOST_DOMAIN = "api.cloud.example";
    /**
     * An alias of CN_HOST_DOMAIN, so both always hold the same string.
     */
    public static final String CN_HOST = CN_HOST_DOMAIN;

    /**
     * PORT is also joined into two netdisk host strings below, so changing it changes those
     * strings too.
     */
    public static final int PORT = 8080;

    public static final String RONGYIZU_HOST = "203.0.113.10";
    public static final String RONGYIZU_NETDISK_HOST = RONGYIZU_HOST + ":" + PORT + "/netdisk";

    public static final String RONGYIZU_WEBSITE_HOST = "www.vendor.example";

    // 外網
    public static final String QINIU_HOST = "203.0.113.20";
    /**
     * Spells its port out instead of using PORT, so editing PORT leaves this string unchanged.
     */
    public static final String QINIU_NETDISK_HOST = "203.0.113.21:8080/netdisk";

    public static final String QINIU_WEBSITE_HOST = "203.0.113.22";

    public static final String TIANWEI_HOST = "203.0.113.30";
    /**
     * Unlike the string two constants above, this one is built with PORT and follows any change to
     * it.
     */
    public static final String TIANWEI_NETDISK_HOST = "203.0.113.31:" + PORT + "/netdisk";

    public static final String TIANWEI_WEBSITE_HOST = "203.0.113.32";

    // netdisk
    public static final String DOMAIN_NETDISK_HOST = "netdisk.cloud.example:80/netdisk";
    /**
     * Not final, unlike its neighbours, so other code can reassign it at runtime. Nothing in this
     * class reads it.
     */
    public static String USA_NETDISK_HOST = "netdisk.cloud.example:80/netdisk";
    public static final String INNER_NETDISK_HOST = "192.168.3.9:8800/netdisk";

    public static final String CN_NETDISK_HOST = "netdisk.cloud.example:80/netdisk";
    public static final String CN_WEBSITE_HOST = "www.vendor.example";

    /**
     * Both fields are private and start from constants declared higher up. Within this class only
     * setHost writes them; getHost reads HOST, and getNetdiskHost reads NETDISK_HOST.
     */
    private static String HOST = RONGYIZU_HOST;
    private static String NETDISK_HOST = RONGYIZU_NETDISK_HOST;

    // website
    public static final String DOMAIN_WEBSITE_HOST = "www.vendor.example";
    /**
     * Not final, like USA_NETDISK_HOST, and not read anywhere in this class.
     */
    public static String USA_WEBSITE_HOST = "www.vendor.example";
    public static final String INNER_WEBSITE_HOST = "192.168.3.4";
    /**
     * Public and mutable. Every URL builder except the HostInfo2 overload reads it at call time
     * through getWebSiteHost, so assigning it redirects those links. setHost puts it back to
     * DOMAIN_WEBSITE_HOST.
     */
    public static String WEBSITE_HOST = DOMAIN_WEBSITE_HOST;


    // connection setting
    public static final int HTTP_CONNECTION_TIMEOUT = 10000; // 10s
    public static final int HTTP_READ_TIMEOUT = 15000; // 15s
    public static final int HTTP_MAX_RETRY_TIMES = 2;




    /**
     * Sets HOST to the argument and resets WEBSITE_HOST and NETDISK_HOST to their defaults,
     * discarding any value assigned to WEBSITE_HOST before. A cloud.host system property still
     * takes priority in getHost. With setHost(null) and no such property, getHost returns null,
     * because System.getProperty returns its default argument.
     */
    @Deprecated
    public static void setHost(String host) {
        HOST = host;
        WEBSITE_HOST = DOMAIN_WEBSITE_HOST;
        NETDISK_HOST = RONGYIZU_NETDISK_HOST;
    }

    /**
     * Checks the cloud.host system property first and falls back to HOST only when the property is
     * unset, so setHost has no visible effect while the property is present.
     */
    public static String getHost() {
        return System.getProperty("cloud.host", HOST);
    }

    @Deprecated
    public static String getNetdiskHost() {
        return "http://" + NETDISK_HOST;
    }

    @Deprecated
    public static String getPublicPostUrl(String postId) {
        return "http://" + getWebSiteHost() + PUBLIC_POST_PATH + postId;
    }

    public static String getPublicPostUrl(HostInfo2 info, String postId) {
        // Adds no scheme, unlike the deprecated overload: the share host from HostInfo2 starts the
        // URL as given, so it must include a scheme itself if a full URL is wanted. A null info
        // throws NullPointerException.
        return info.getSHARE_HOST() + PUBLIC_POST_PATH + postId;
    }

    @Deprecated
    public static String getPublicDriftPostUrl(String postId) {
        // Same as getPublicPostUrl(String) with ".html" appended, so the id p9 gives a URL ending
        // in /openlink/post/id/p9.html.
        return "http://" + getWebSiteHost() + PUBLIC_POST_PATH + postId + ".html";
    }

    public static String getPublicVideoUrl(String videoId) {
        return "http://" + getWebSiteHost() + PUBLIC_VIDEO_PATH + videoId;
    }

    public static String getPublicCamUrl(String camId) {
        // Same pattern as getPublicVideoUrl with the camera path, so the id c1 gives a URL ending
        // in /openlink/pubcamera/id/c1.
        return "http://" + getWebSiteHost() + PUBLIC_CAM_PATH + camId;
    }

    public static String getWebSiteHost() {
        // Returns the current WEBSITE_HOST and never consults the cloud.host property, unlike
        // getHost.
        return WEBSITE_HOST;
    }

}
