/*
 * Keeps one shared instance, created on the first getInstance call, through which callers pass a
 * string, a list of HTMLFile entries and a boolean flag to each other; getters return whatever was
 * last set, or null and false before any set.
 */
package com.welvirix.util;

import com.zenlaren.GoProController.HTMLFile;

import java.util.List;

public class CamData {
    private static CamData mInstance;
    public String Camdata;
    List<HTMLFile> list;
    public boolean aBoolean;

    public boolean isaBoolean() {
        return aBoolean;
    }

    public void setaBoolean(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }

    public List<HTMLFile> getList() {
        return list;
    }

    public void setList(List<HTMLFile> list) {
        this.list = list;
    }
    public static CamData getInstance() {
        if (mInstance == null)
            mInstance = new CamData();
        return mInstance;
    }
    public String getCamdata() {
        return Camdata;
    }

    public void setCamdata(String camdata) {
        Camdata = camdata;
    }
}
