/*
 * Holds a cover image's height, width, size, hash and expiry, read from a JSON object through
 * JSONObjectHelper's getters.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class CoverImage extends JSONObjectHelper implements Serializable {

    private int height;

    private int size;

    private int width;

    private String coverImageHash;

    /**
     * The hash and expiry match the coverImageHash and coverImageExpire query parameters that
     * NetdiskURLMaker.findPostCoverImage puts into cover URLs.
     */
    private long coverImageExpire;

    public CoverImage(JSONObject item) {
        // A null item returns early, leaving the numbers at 0 and the hash null. A non-null item
        // reads the numeric fields with -1 passed as the fallback argument, so the two cases can
        // be told apart.
        if (item == null)
            return;

        height = getInt(item, "height", -1);
        size = getInt(item, "size", -1);
        width = getInt(item, "width", -1);
        coverImageHash = getString(item, "coverImageHash");
        coverImageExpire = getLong(item, "coverImageExpire", -1L);
    }

    public String getCoverImageHash() {
        return coverImageHash;
    }

    public void setCoverImageHash(String coverImageHash) {
        this.coverImageHash = coverImageHash;
    }

    public long getCoverImageExpire() {
        return coverImageExpire;
    }

    public void setCoverImageExpire(long coverImageExpire) {
        this.coverImageExpire = coverImageExpire;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
