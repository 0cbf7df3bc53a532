/*
 * Builds netdisk URLs by appending fixed "/iface/..." paths and query parameters to a host base,
 * and builds plain cache keys for thumbnails. The deprecated overloads read the base from the
 * global CloudDefine.getNetdiskHost(). The overloads that take a HostInfo2 read it from
 * host.getNETDISK_API() and otherwise build the same paths. Every method is static and keeps no
 * state.
 */
package com.midenor.netdisk.ctrl;

import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;

import java.util.Locale;

public class NetdiskURLMaker {
    @Deprecated
    public static String getNetdiskHost() {
        return CloudDefine.getNetdiskHost();
    }

    /*
	 * 公开，不需要上传参数
	 * %s是文件id, String.Format(Locale.getDefault(),pattern,arg0)
	 */
    @Deprecated
    public static String getPublicFileUrl(String file_id) {
        return getNetdiskHost() + String.format(Locale.getDefault(),
                "/iface/downloadOpen?fileId=%s&isDownload=flase", file_id);
    }

    @Deprecated
    public static String getPublicFileUrl(Post post) {
        String url;
        // Status 1 gets the open download path with only the file id. Any other status gets the
        // downloadFile path, which also reads the hash and expiry from post.getExtraData(), so
        // that extra data must be non-null in this branch.
        if (post.getStatus() == 1) {
            url = getNetdiskHost() + String.format(Locale.getDefault(),
                    "/iface/downloadOpen?fileId=%s&isDownload=flase", post.getAttachedObjectReferenceId());
        } else {
            url = getNetdiskHost() + String.format(Locale.getDefault(),
                    "/iface/downloadFile?fileId=%s&hash=%s&expire=%s",
                    post.getAttachedObjectReferenceId(), post.getExtraData().getDownloadHash(),
                    post.getExtraData().getDownloadExpire());
        }
        return url;
    }

    @Deprecated
    public static String getPublicThumbUrl(String fileId, int thumbType) {
        // Locale.US keeps the %d thumbnail type in ASCII digits whatever the device locale is. The
        // %s slots fed with String values are not affected by locale.
        return getNetdiskHost()
                + String.format(Locale.US,
                "/iface/downloadOpen?fileId=%s&isDownload=flase&thumbnailType=%d", fileId, thumbType);
    }

    @Deprecated
    public static String getSpecialColumnImage(String specialColumnId) {
        return getNetdiskHost() + String.format(Locale.getDefault(),
                "/iface/findSpecialColumnImage?specialColumnId=%s", specialColumnId);
    }

    public static String getPublicThumbCacheId(String fileId, int thumbType) {
        // Returns a cache key only, not a URL: fileId "42" with thumbType 2 gives "42.2".
        return fileId + "." + thumbType;
    }

    @Deprecated
    public static String findPostCoverImage(String postId) {
        return getNetdiskHost() + String.format(Locale.getDefault(),
                "/iface/findPostCoverImage?postId=%s", postId);
    }

    @Deprecated
    public static String findPostCoverImage(String postId, long coverImageExpire) {
        // The expiry is turned into a String first, so it fills a %s slot. An expiry of 1700 gives
        // "...&coverImageExpire=1700".
        return getNetdiskHost() + String.format(Locale.getDefault(),
                "/iface/findPostCoverImage?postId=%s&coverImageExpire=%s", postId, "" + coverImageExpire);
    }

    @Deprecated
    public static String findPostCoverImage(String postId, String coverImageHash, long coverImageExpire) {
        return getNetdiskHost() + String.format(Locale.getDefault(),
                "/iface/findPostCoverImage?postId=%s&coverImageHash=%s&coverImageExpire=%s", postId, coverImageHash, "" + coverImageExpire);
    }

    /**
     * Same path as the deprecated overloads, but the base comes from the given HostInfo2 instead
     * of the global host.
     */
    public static String findPostCoverImage(HostInfo2 host, String postId) {
        return host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/findPostCoverImage?postId=%s", postId);
    }

    public static String findPostCoverImage(HostInfo2 host, String postId, long coverImageExpire) {
        return host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/findPostCoverImage?postId=%s&coverImageExpire=%s", postId, "" + coverImageExpire);
    }

    public static String findPostCoverImage(HostInfo2 host, String postId, String coverImageHash, long coverImageExpire) {
        return host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/findPostCoverImage?postId=%s&coverImageHash=%s&coverImageExpire=%s", postId, coverImageHash, "" + coverImageExpire);
    }

    public static String getPublicFileUrl(HostInfo2 host, String file_id) {
        return host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/downloadOpen?fileId=%s&isDownload=flase", file_id);
    }

    public static String getPublicFileUrl(HostInfo2 host, Post post) {
        String url;
        // Chooses the branch exactly as the deprecated Post overload does; only the host base
        // differs.
        if (post.getStatus() == 1) {
            url = host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/downloadOpen?fileId=%s&isDownload=flase", post.getAttachedObjectReferenceId());
        } else {
            url = host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/downloadFile?fileId=%s&hash=%s&expire=%s", post.getAttachedObjectReferenceId(), post.getExtraData().getDownloadHash(), post.getExtraData().getDownloadExpire());
        }
        return url;
    }

    public static String getPublicThumbUrl(HostInfo2 host, String fileId, int thumbType) {
        return host.getNETDISK_API() + String.format(Locale.US, "/iface/downloadOpen?fileId=%s&isDownload=flase&thumbnailType=%d", fileId, thumbType);
    }

    public static String getPersonalFileThumb(NetdiskFile file, int thumbType) {
        // Appends with a leading "&", which forms an extra query parameter only when
        // getDownloadUrl() already contains a "?" query.
        return file.getDownloadUrl() + "&thumbnailType=" + thumbType;
    }

    public static String getPersonalFileThumbCacheId(NetdiskFile file, int thumbType) {
        // Unlike getPublicThumbCacheId this adds ".png": id 7 with thumbType 1 gives "7.1.png", so
        // the same id and type give different keys in the two schemes.
        return file.getId() + "." + thumbType + ".png";
    }

    public static String getSpecialColumnImage(HostInfo2 host, String specialColumnId) {
        return host.getNETDISK_API() + String.format(Locale.getDefault(), "/iface/findSpecialColumnImage?specialColumnId=%s", specialColumnId);
    }
}
