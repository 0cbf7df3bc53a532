/*
 * Holds an English and a Chinese variant of one background media entry, parsed from the "EN" and
 * "CN" keys into nested Item objects. Each Item keeps a picture and a video address plus a current
 * field that picks which one is in use. From those it names a cached file under the app's external
 * files directory, in a folder named by device language and current. toJSONObject writes the same
 * keys the constructor reads, so its output can be parsed back into an equal pair.
 */
package com.midenor.cloud.model;

import android.content.Context;
import android.content.res.Configuration;

import com.midenor.util.JSONObjectHelper;
import com.midenor.util.SimpleSHA1;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItem extends JSONObjectHelper implements Serializable {
    /**
     * These are the intended values of an Item's current field; getCacheName compares current
     * against the literal "picture", not against this field.
     */
    public static String type_picture = "picture";
    public static String type_video = "video";

    private Item en;
    private Item cn;

    /**
     * Either variant may stay null: a missing key or a value whose text is "null", such as
     * JSONObject.NULL, is skipped. Re-parsing from toString accepts both a nested object and a
     * string holding JSON. Both keys share one try block, so a parse failure in EN also leaves CN
     * unset.
     */
    public PhotoItem(JSONObject obj) {
        try {
            Object enObj = obj.opt("EN");
            Object cnObj = obj.opt("CN");
            if (enObj != null && !enObj.toString().equals("null")) {
                en = new Item(new JSONObject(enObj.toString()));
            }

            if (cnObj != null && !cnObj.toString().equals("null")) {
                cn = new Item(new JSONObject(cnObj.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // A missing variant is written as the string "null", which the constructor treats as
            // absent, so the pair round-trips.
            obj.put("EN", en == null ? "null" : en.toJSONObject());
            obj.put("CN", cn == null ? "null" : cn.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static class Item extends JSONObjectHelper implements Serializable {
        String url = "";
        String duration;
        String current;
        String picture;
        String video;

        public Item(JSONObject obj) {
            url = getString(obj, "url");
            duration = getString(obj, "duration");
            current = getString(obj, "current");
            picture = getString(obj, "picture");
            video = getString(obj, "video");
        }

        public JSONObject toJSONObject() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("url", url);
                obj.put("duration", duration);
                obj.put("current", current);
                obj.put("picture", picture);
                obj.put("video", video);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getDuration() {
            return this.duration;
        }

        public String getCurrent() {
            return this.current;
        }

        public String getPicture() {
            return this.picture;
        }

        public String getVideo() {
            return this.video;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * 该图片对应的缓存文件名
         */
        private String getCacheName() {
            // When current is "picture" the name comes from SimpleSHA1.sha1 of the picture
            // address, otherwise from the video address, so changing current moves the item to
            // another cache entry. Any exception, including the one a null current causes, yields
            // the fixed name "noname", so several items can map to the same file.
            try {
                if (current.equals("picture")) {
                    return SimpleSHA1.sha1(picture);
                } else {
                    return SimpleSHA1.sha1(video);
                }
            } catch (Exception e) {
                return "noname";
            }
        }

        /**
         * 缓存文件
         */
        public File getCacheFile(Context context) {
            // Goes through getPhotoDir, which creates the folder as a side effect of building this
            // path.
            return new File(getPhotoDir(context), getCacheName());
        }

        /**
         * 交互时，使用的临时文件名
         */
        public File getCacheTempFile(Context context) {
            // The temp file uses the same name in a temp subfolder of the same directory, so the
            // two paths differ only by that subfolder.
            File cacheDir = new File(getPhotoDir(context), "temp");

            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir.mkdirs();
            }
            return new File(cacheDir, getCacheName());
        }

        /**
         * 判断是否已经缓存
         */
        public boolean isCached(Context context) {
            // True only for the final path; a file that exists only in the temp subfolder does not
            // count.
            return getCacheFile(context).exists();
        }

        public String getLng(Context context) {
            Configuration config = context.getResources().getConfiguration();
            // Only the language code is compared, so any Chinese locale gives "cn" whatever its
            // region, and every other language gives "en".
            if (Locale.CHINESE.getLanguage().equals(config.locale.getLanguage())) {
                return "cn";
            } else {
                return "en";
            }
        }

        /**
         * 缓存目录
         */
        private File getPhotoDir(Context context) {
            // For example, an English device with current "video" gives the folder
            // en_video_background. Changing the locale or current therefore changes which folder
            // isCached checks.
            String cacheDirName = getLng(context) + "_" + getCurrent() + "_background";
            File baseDir = context.getExternalFilesDir(null);
            File photoDir = new File(baseDir, cacheDirName);
            if (!photoDir.exists() || !photoDir.isDirectory()) {
                photoDir.mkdirs();
            }
            return photoDir;
        }
    }

    public Item getCn() {
        return cn;
    }

    public Item getEn() {
        return en;
    }

}
