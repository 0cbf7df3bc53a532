/*
 * Turns a camera's JSON media listing into a list of HTMLFile entries on a background AsyncTask
 * and hands that list to a listener on the main thread. fetchHTMLFileList starts a LoadHtmlTask
 * whose doInBackground calls getCamData to flatten the listing into one map per file key. It then
 * calls onReceiveData1 to build HTMLFile objects, group burst and time-lapse shots, sort them
 * newest first and attach thumbnail URLs. Running tasks stay in mTasks until onPostExecute removes
 * them, and cancelAllTask cancels whatever is still listed there. A listing that fails JSON
 * parsing gives the listener an empty list and also calls the optional no-response listener.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;
import android.util.Log;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.BossDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlFileListLoader1 {
    private static final String TAG = "HtmlFileListLoader1";

    private static final String ITEM_CHECK_PATTERN = ".*?link.*?size.*?";
    private static final String ITEM_PATTERN = "<tr>.*?</tr>";
    private static final String LINK_PATTERN = "<a.*?link.*?>.*?</a>";
    private static final String DATE_PATTERN = "<span[^<]*?date.*?>.*?</span>";
    private static final String SIZE_PATTERN = "<span[^<]*?size.*?>.*?</span>.*?<span.*?unit.*?>.*?</span>";
    private static final String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";
    private static final String PATH_PATTERN = "\\d{3}GOPRO/|\\d{3}DRIFT/|\\d{3}MEDIA/";
    private static final String FORMAT_PATTERN = "<.*?>";
    private String mFolderFilter = "";


    private OnGetFilelistListener mOnGetFilelistListener;

    // 当前全部任务列表
    private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<LoadHtmlTask>();

    private BossListener.OnNoResponseListener mOnNoResponseListener;

    public HtmlFileListLoader1(String filter) {
        mFolderFilter = filter;
    }

    public void setOnNoResponseListener(BossListener.OnNoResponseListener l) {
        mOnNoResponseListener = l;
    }

    /**
     * Cancels by index over the live list; for a cancelled task AsyncTask calls onCancelled
     * instead of onPostExecute, so the file-list listener gets no list for it.
     */
    public void cancelAllTask() {
        for (int i = 0; i < mTasks.size(); i++) {
            LoadHtmlTask t = mTasks.get(i);
            if (t != null) {
                t.cancel(true);
            }
        }
    }

    /**
     * Each call starts its own task on a fresh cached thread pool, so overlapping calls run
     * concurrently and each reports to its own listener. The task is added to mTasks before it
     * starts so cancelAllTask can reach it, and AsyncTask requires this call on the main thread.
     */
    public void fetchHTMLFileList(OnGetFilelistListener listener, String listingData, String parentFolderName) {
        this.listingData = listingData;
        LoadHtmlTask t = new LoadHtmlTask(listener, listingData, parentFolderName);
        mTasks.add(t);

        t.executeOnExecutor(Executors.newCachedThreadPool(), BossDefine.SERVER + "/100DCIM/");

    }

    /**
     * Holds the listing from the last fetchHTMLFileList call; each task keeps its own copy, so a
     * later call does not change the input of a task already running.
     */
    String listingData = "";


    /**
     * Expects {"listing":[{name: "size unit|date", ...}, ...]}; e.g. key "GOPR0001.MP4" with value
     * "1234 KB|<date>" gives size1 1234, type "MP4", filename "GOPR0001" and headTag "GOPR". Only
     * JSONException is caught and turns into null; a key shorter than four characters or a
     * non-numeric size throws out of the method.
     */
    public List<Map<String, Object>> getCamData(String listingResult, String folderName) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            JSONObject reslutObject = new JSONObject(listingResult);
            JSONArray results = reslutObject.getJSONArray("listing");
            for (int i = 0; i < results.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject items = (JSONObject) results.get(i);
                Iterator iterator = items.keys();
                while (iterator.hasNext()) {
                    String folderName_ = "";
                    String key = (String) iterator.next();
                    // The first four characters of the key become headTag, which onReceiveData1
                    // uses to tell grouped, photo and other files apart.
                    folderName_ = key.substring(0, 4);
                    String values = items.getString(key);
                    // Values without "|" are skipped before the size is read.
                    if (values.indexOf("|") == -1) {
                        continue;
                    }
                    String size = values.substring(0, values.indexOf("|"));
                    // Only the number before the first space is kept and the unit is dropped, so
                    // "1234 KB" yields 1234.
                    Long size1 = Long.parseLong(size.substring(0, size.indexOf(" ")));

                    if (values.indexOf("|") != -1) {
                        String date = values.substring(values.indexOf("|") + 1, values.length());
                        // Keys without a dot, such as folder entries, add nothing to the result.
                        if (key.indexOf(".") != -1) {
                            String type = key.substring(key.indexOf(".") + 1, key.length());
                            String files = key.substring(0, key.indexOf("."));

                            System.out.println("key: " + key + ",value:" + values + ",size:" + size + ",type:" + type + ",date:" + date);
                            map.put("files", key);
                            map.put("size1", size1);
                            map.put("type", type);
                            map.put("date", date);
                            map.put("filename", files);
                            // folderName is the caller's parent folder, not taken from the key,
                            // and later becomes part of each URL.
                            map.put("folderName", folderName);
                            map.put("headTag", folderName_);
                            list.add(map);
                        }
                    }

                }


            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Returns null only for null input. Only entries of type MP4 or JPG whose headTag does not
     * start with a dot are kept; everything else is dropped. Kept entries are split into
     * BurstPhoto, the result list, and TimeLapsePhoto, the thumbnail candidates, then both are
     * sorted and thumbnails are paired to results.
     */
    public List<HTMLFile> onReceiveData1(List<Map<String, Object>> values) {
        if (values == null) {
            return null;
        }

        String headTag = "";
        List<HTMLFile> resultList = new ArrayList<HTMLFile>();    // 最终结果集
        Map<String, HTMLFile> fileMap = new HashMap<String, HTMLFile>();
        List<HTMLFile> finalList = new ArrayList<HTMLFile>();
        List<HTMLFile> BurstPhoto = new ArrayList<HTMLFile>();
        List<HTMLFile> TimeLapsePhoto = new ArrayList<HTMLFile>();

        // m flips from 0 to 1 at the first burst or time-lapse file. k is raised exactly when
        // something is added to BurstPhoto, so it always equals BurstPhoto.size() and
        // BurstPhoto.get(k - 1) is the latest entry added.
        int m = 0;
        int k = 0;
        for (int i = 0; i < values.size(); i++) {
            Map<String, Object> map = values.get(i);
            String fileName = (String) map.get("files");
            String oriFileName = (String) map.get("filename");

            //original file path
            String folderName = (String) map.get("folderName");
            Long size1 = (Long) map.get("size1");
            String extendName = (String) map.get("type");
            // The full-size URL is FILE_PATH + folder + key, e.g. FILE_PATH + folder +
            // "GOPR0001.MP4".
            String url = BossDefine.FILE_PATH + folderName + fileName;
            // Null when the date string does not match the format getTime expects.
            Long time_ = getTime((String) map.get("date"));
            //small file path
            String smallFile = oriFileName + "_thm." + extendName;
            String urlSmall = BossDefine.FILE_PATH + folderName + smallFile;
            String headName = (String) map.get("headTag");

            // fileMap is filled only in the burst and time-lapse branch, so only those files are
            // deduplicated by full file name.
            HTMLFile file = fileMap.get(fileName);
            if (file == null) {
                ArrayList<HTMLFile> list = new ArrayList<HTMLFile>();
                file = new HTMLFile();
                file.setName(oriFileName);
                file.setBigFileUrl(url);
                file.setSize(size1);
                file.setCreateTime(time_);
                file.setExtendName(extendName);
                file.setList(list);
                file.setSortId(file.getCreateTime());
                file.setParentFolderName(folderName);

                if (extendName.equals("MP4")) {
                    file.setType(0);
                } else if (extendName.equals("JPG")) {
                    file.setType(1);
                } else {
                    file.setType(-1);
                }

                // headName always has four characters from getCamData, so the substrings up to
                // three characters below stay in range.
                String preTag = headName.substring(0, 1);
                Log.e(TAG, "kc test: file name is " + file.getName() + "headName is " + headName);
                if ((file.getType() == 0 || file.getType() == 1) && !preTag.equals(".")) {
                    // Names starting with T or B, except those starting with TAG, are grouped
                    // shots; e.g. B0010001.JPG and B0010002.JPG share headTag B001.
                    if ((headName.substring(0, 1).equals("T") || headName.substring(0, 1).equals("B")) && !headName.substring(0, 3).equals("TAG")) {
                        fileMap.put(fileName, file);
                        if (headName.substring(0, 1).equals("T")) {
                            file.setPhotoType("Timelapse");
                        } else {
                            file.setPhotoType("Burst");
                        }
                        Log.e(TAG, "kc test: m is " + m);
                        // consecutive shots with the same head tag are grouped under the first one
                        if (m == 0) {
                            BurstPhoto.add(file);
                            finalList.add(file);
                            m = m + 1;
                            k = k + 1;
                        } else {
                            // Worked case: B0010001.JPG opens a group and enters BurstPhoto;
                            // B0010002.JPG matches B001, so the head's list becomes [B0010001,
                            // B0010002] and the second file does not enter BurstPhoto. The list is
                            // copied from finalList, so clearing finalList at the next new tag
                            // leaves the group intact.
                            if (headTag.equals(headName)) {
                                finalList.add(file);
                                BurstPhoto.get(k - 1).getList().clear();
                                BurstPhoto.get(k - 1).getList().addAll(finalList.subList(0, finalList.size()));
                                continue;
                            }
                            finalList.clear();
                            BurstPhoto.add(file);
                            finalList.add(file);
                            k = k + 1;
                        }
                        headTag = headName;
                    } else if (headName.substring(0, 1).equals("P")) {
                        file.setPhotoType("Photo");
                        BurstPhoto.add(file);
                        k = k + 1;
                    } else {
                        // Other files whose name contains thm become thumbnail candidates for the
                        // merge below; the rest are listed with video resolution -1.
                        if (file.getName().contains("thm")) {
                            TimeLapsePhoto.add(file);
                        } else {
                            file.setVideoResolution(-1);
                            BurstPhoto.add(file);
                            k = k + 1;
                        }
                    }
                }

            }
        }
        int s = 0;
        int t = 0;
        // Both lists use the same order, newest first, so the two-pointer walk below can pair
        // entries in step when their timestamps and names correspond.
        Collections.sort(TimeLapsePhoto, compHTMLFile);
        Collections.sort(BurstPhoto, compHTMLFile);
        {
            // The walk stops when either list runs out, so BurstPhoto entries after that point get
            // no small-file URL.
            while (s < BurstPhoto.size() && t < TimeLapsePhoto.size()) {
                HTMLFile first = BurstPhoto.get(s);
                HTMLFile second = TimeLapsePhoto.get(t);
                // Photos never take a thumbnail; only the BurstPhoto pointer advances. If names do
                // not line up, the whole thumbnail list is searched by name before s moves on.
                if (first.getType() == 1) {
                    s = s + 1;
                } else {
                    String oriFileName = first.getName();
                    String thmFineName = second.getName().replace("_thm", "");


                    Log.e(TAG, "kc test: merge begin, oriFileName is " + oriFileName + " thmFineName is " + thmFineName);

                    if (oriFileName.equals(thmFineName)) {
                        Log.e(TAG, "kc test: merge successfully, oriFileName is " + oriFileName + " " + s + " " + t);
                        // The thumbnail's own full URL becomes the small-file URL of the matching
                        // entry.
                        first.setSamllFileUrl(second.getBigFileUrl());
                        s = s + 1;
                        t = t + 1;
                    } else {
                        for (HTMLFile thm : TimeLapsePhoto) {
                            if (oriFileName.equals(thm.getName().replace("_thm", ""))) {
                                first.setSamllFileUrl(thm.getBigFileUrl());
                                break;
                            }
                        }
                        s = s + 1;
                    }
                }

                Log.e(TAG, "kc test: current state is " + s + " " + t);

            }
        }
        // Only BurstPhoto entries reach the result; thumbnails appear only through the small-file
        // URLs set above.
        TimeLapsePhoto.clear();
        resultList.clear();
        resultList.addAll(BurstPhoto);

        return resultList;
    }

    /**
     * Orders by sortId descending, then by name descending on ties; e.g. lhs 9, rhs 5 gives 5 - 9
     * = -4, so 9 comes first.
     */
    Comparator<HTMLFile> compHTMLFile = new Comparator<HTMLFile>() {
        @Override
        public int compare(HTMLFile lhs, HTMLFile rhs) {
            long sum = rhs.getSortId() - lhs.getSortId();
            if (sum > 0) {
                return 1;
            } else if (sum == 0) {
                return rhs.getName().compareTo(lhs.getName());
            } else {
                return -1;
            }
        }
    };

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone and returns epoch milliseconds, or null
     * when parsing fails; the initial 0 is never returned.
     */
    public Long getTime(String user_time) {
        Long ts = 0L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d;
            d = sdf.parse(user_time);
            ts = d.getTime();
            return ts;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface OnGetFilelistListener {
        void onGetFilelist(List<HTMLFile> list);
    }

    /**
     * 执行访问并解析的工作
     *
     */
    private class LoadHtmlTask extends AsyncTask<String, Integer, List<HTMLFile>> {
        private OnGetFilelistListener mOnGetFilelistListener;

        private List<String> mPaths;
        String listingData;
        String parentFolderName;

        public LoadHtmlTask(OnGetFilelistListener l, String listingData, String parentFolderName) {
            mOnGetFilelistListener = l;
            this.listingData = listingData;
            this.parentFolderName = parentFolderName;
        }

        /**
         * Collects every case-insensitive match such as 100GOPRO/ or 101MEDIA/ in order of
         * appearance, or an empty list when none match.
         */
        public List<String> getChildPaths(String v) {
            List<String> list = new ArrayList<String>();
            Pattern pattern =
                    Pattern.compile(PATH_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(v);
            while (matcher.find()) {
                list.add(matcher.group());
            }
            return list;
        }

        /**
         * Reads the whole body in 1024-byte chunks and decodes it as UTF-8. Only a connect timeout
         * is set, and an HTTP error status makes getInputStream throw.
         */
        public String getResponseHtml(String _url) throws IOException {
            String html = new String();

            URL url = new URL(_url);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();//利用HttpURLConnection对象,我们可以从网络中获取网页数据.
            con.setConnectTimeout(10 * 1000); //设置连接主机超时（单位：毫秒）
            con.addRequestProperty("Accept-Encoding", ""); //设置接收数据编码格式
            con.addRequestProperty("User-Agent", "");

            InputStream is = con.getInputStream();//通过输入流获取网页的数据
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();//获取想要的数据之后可以将其存放到ByteArrayOutputStream对象中
            int ch;
            byte[] imagedata = new byte[1024];
            while ((ch = is.read(imagedata)) != -1) {
                bytestream.write(imagedata, 0, ch);
            }
            bytestream.flush();
            html += bytestream.toString("utf-8");

            return html;
        }

        @Override
        protected List<HTMLFile> doInBackground(String... params) {
            List<HTMLFile> list = new ArrayList<HTMLFile>();
            List<Map<String, Object>> mapList = getCamData(listingData, parentFolderName);
            list = onReceiveData1(mapList);
            return list;
        }

        @Override
        protected void onPostExecute(List<HTMLFile> list) {
            super.onPostExecute(list);
            mTasks.remove(this);
            if (list == null) {
                list = new ArrayList<HTMLFile>();
                if (mOnNoResponseListener != null) {
                    mOnNoResponseListener.onNoResponse();
                }
            }
            if (mOnGetFilelistListener != null) {
                mOnGetFilelistListener.onGetFilelist(list);
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }


}
