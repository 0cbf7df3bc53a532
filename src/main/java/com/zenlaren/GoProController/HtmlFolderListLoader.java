/*
 * Reads folder names from a camera's JSON listing on a background AsyncTask and reports them to a
 * listener on the main thread; separately, it turns HTML directory pages into sorted HTMLFile
 * entries. fetchHTMLFolderList starts a LoadHtmlTask that calls getCamFolderData, and
 * onPostExecute hands the names to the folder listener. A failed JSON parse gives an empty list
 * plus a call to the optional no-response listener. onReceiveData scans the table rows of each
 * page with regular expressions and merges rows that share an eight-character name prefix into one
 * entry. It then returns all entries newest first using compHTMLFile.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;
import android.util.Log;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.StringUtil;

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
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlFolderListLoader {
    private static final String TAG = "HtmlFolderListLoader";

    private static final String ITEM_CHECK_PATTERN = ".*?link.*?size.*?";
    private static final String ITEM_PATTERN = "<tr>.*?</tr>";
    private static final String LINK_PATTERN = "<a.*?link.*?>.*?</a>";
    private static final String DATE_PATTERN = "<span[^<]*?date.*?>.*?</span>";
    private static final String SIZE_PATTERN = "<span[^<]*?size.*?>.*?</span>.*?<span.*?unit.*?>.*?</span>";
    private static final String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";
    private static final String PATH_PATTERN = "\\d{3}GOPRO/|\\d{3}DRIFT/|\\d{3}MEDIA/";
    private static final String FORMAT_PATTERN = "<.*?>";
    private String mFolderFilter = "";


    private OnGetFolderListListener mOnGetFolderListListener;

    // 当前全部任务列表
    private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<LoadHtmlTask>();

    private BossListener.OnNoResponseListener mOnNoResponseListener;

    public HtmlFolderListLoader(String filter) {
        mFolderFilter = filter;
    }

    public void setOnNoResponseListener(BossListener.OnNoResponseListener l) {
        mOnNoResponseListener = l;
    }

    /**
     * Cancels by index over the live list; AsyncTask then skips onPostExecute for those tasks, so
     * their listener receives nothing.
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
     * Starts a task on a fresh cached thread pool; the task parses the listingData given here, and
     * AsyncTask requires this call on the main thread.
     */
    public void fetchHTMLFolderList(OnGetFolderListListener listener, String listingData) {
        Log.e(TAG, "kc test: come to fetchHTMLFolderList");
        this.listingData = listingData;
        LoadHtmlTask t = new LoadHtmlTask(listener, listingData);
        mTasks.add(t);
        t.executeOnExecutor(Executors.newCachedThreadPool(), com.midenor.boss.model.BossDefine.FILE_PATH);
    }

    /**
     * Holds the listing from the last fetch call; each task keeps its own copy.
     */
    String listingData = "";


    /**
     * Each key without a dot in any object of the listing array is taken as a folder name, e.g.
     * {"listing":[{"100GOPRO":"...","GOPR0001.MP4":"..."}]} yields [100GOPRO]. Order follows JSON
     * key iteration, and a JSONException yields null.
     */
    public List<String> getCamFolderData(String listingResult) {
        List<String> folderNameList = new ArrayList<String>();
        try {
            JSONObject reslutObject = new JSONObject(listingResult);
            JSONArray results = reslutObject.getJSONArray("listing");
            for (int i = 0; i < results.length(); i++) {
                JSONObject items = (JSONObject) results.get(i);
                Iterator iterator = items.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (!key.contains(".")) {
                        folderNameList.add(key);
                    }

                }


            }
            return folderNameList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone into epoch milliseconds, or null when
     * parsing fails.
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

    public interface OnGetFolderListListener {
        void onGetFolderList(List<String> list);
    }

    /**
     * 执行访问并解析的工作
     */
    private class LoadHtmlTask extends AsyncTask<String, Integer, List<String>> {
        private OnGetFolderListListener mOnGetFolderListListener;

        private List<String> mPaths;
        String listingData;

        public LoadHtmlTask(OnGetFolderListListener l, String listingData) {
            mOnGetFolderListListener = l;
            this.listingData = listingData;
        }

        /**
         * Collects every case-insensitive match such as 100GOPRO/ in order of appearance, or an
         * empty list.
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
         * Reads the whole body in 1024-byte chunks and decodes it as UTF-8; only a connect timeout
         * is set.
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
        protected List<String> doInBackground(String... params) {
            Log.e(TAG, "Come to doInBackground");
            List<String> paths = new ArrayList<String>();
            return getCamFolderData(listingData);
        }

        @Override
        protected void onPostExecute(List<String> list) {
            Log.e(TAG, "Come to onPostExecute");
            super.onPostExecute(list);
            mTasks.remove(this);
            if (list == null) {
                list = new ArrayList<String>();
                if (mOnNoResponseListener != null) {
                    mOnNoResponseListener.onNoResponse();
                }
            }
            if (mOnGetFolderListListener != null) {
                mOnGetFolderListListener.onGetFolderList(list);
            }

        }

        @Override
        protected void onPreExecute() {

        }
    }

    /**
     * Gpaths holds the page HTML and urls the base URL of each page, paired by index, so urls
     * needs at least as many items as Gpaths. Returns null if either list is null.
     */
    public List<HTMLFile> onReceiveData(List<String> Gpaths, List<String> urls) {
        if (Gpaths == null || urls == null) {
            return null;
        }
        List<HTMLFile> grandMaList = new ArrayList<HTMLFile>();
        for (int i = 0; i < Gpaths.size(); i++) {
            String Gpath = Gpaths.get(i);
            String urlString = urls.get(i);


            // Built per page, so entries with the same name on different pages are not merged.
            Map<String, HTMLFile> fileMap = new HashMap<String, HTMLFile>();    // 数据表
            List<HTMLFile> list = new ArrayList<HTMLFile>();            // 保存从网页获取到的数据
            // Line breaks are removed because '.' does not match line terminators without DOTALL,
            // and the row patterns must span a whole row.
            String html = Gpath.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "");
            Pattern pattern =
                    Pattern.compile(ITEM_PATTERN, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);

            while (matcher.find()) {
                String date = "";
                long size = 0;
                String fileName = "";
                boolean isFileName = false;
                String item = matcher.group();

                // Rows without link followed later by size, such as header rows, are skipped.
                Pattern p = Pattern.compile(ITEM_CHECK_PATTERN, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(item);
                if (m.find()) {
                    Pattern pLink = Pattern.compile(LINK_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher mLink = pLink.matcher(item);
                    if (mLink.find()) {
                        // Tags are stripped, leaving the link text as the file name.
                        fileName = mLink.group().replaceAll(FORMAT_PATTERN, "").trim();
                    }

                    Pattern pDate = Pattern.compile(DATE_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher mDate = pDate.matcher(item);
                    if (mDate.find()) {
                        date = mDate.group().replaceAll(FORMAT_PATTERN, "").trim();
                    }

                    Pattern pSize = Pattern.compile(SIZE_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher mSize = pSize.matcher(item);
                    if (mSize.find()) {
                        String sizeStr = mSize.group().replaceAll(FORMAT_PATTERN, "").trim();
                        // Unit suffixes become bytes: "512K" gives 524288 and "1.5M" gives
                        // 1572864, while a value without K, M or G leaves size 0.
                        if (sizeStr.matches(".*K")) {
                            size = (long) (1024 * Float.valueOf(sizeStr.replace("K", "")));
                        } else if (sizeStr.matches(".*M")) {
                            size = (long) (1024 * 1024 * Float.valueOf(sizeStr.replace("M", "")));
                        } else if (sizeStr.matches(".*G")) {
                            size = (long) (1024 * 1024 * 1024 * Float.valueOf(sizeStr.replace("G", "")));
                        }
                    }

                    // Four word characters, four digits, then a dot and three word characters
                    // anywhere in the name; e.g. GOPR0001.MP4 passes.
                    pattern = Pattern.compile(NAME_CHECK_PATTERN, Pattern.CASE_INSENSITIVE);
                    m = pattern.matcher(fileName);
                    if (m.find()) {
                        isFileName = true;
                    }
                }

                if (isFileName) {
                    // The first eight characters key the entry, so GOPR0001.MP4, GOPR0001.LRV and
                    // GOPR0001.THM all fill the one entry GOPR0001.
                    String name = fileName.substring(0, 8);
                    String extendName = fileName.substring(fileName.length() - 3, fileName.length());
                    String upperName = fileName.toUpperCase(Locale.getDefault());
                    HTMLFile file = fileMap.get(name);
                    if (file == null) {
                        file = new HTMLFile();
                        file.setName(name);
                        fileMap.put(name, file);
                        list.add(file);
                    }
                    // A name ending in THM sets the thumbnail URL. GOPR0001_thm.jpg ends in JPG
                    // instead, so it falls through and sets the small-file URL.
                    if (upperName.matches(".*THM")) {
                        file.setThmUrl(urlString + fileName);
                    } else {
                        if (upperName.matches(".*JPG") && !upperName.matches(".*_THM\\..*")) {
                            file.setType(1);
                        } else if (upperName.matches(".*LRV") || upperName.matches(".*MP4") || upperName.matches(".*MOV")) {
                            file.setType(0);
                        }
                        if (upperName.matches(".*_THM\\..*")) {
                            file.setSamllFileUrl(urlString + fileName);
                        } else {
                            // Uses US month abbreviations. A date that fails to parse leaves the
                            // create time as it was, and when several full-size files share a
                            // prefix, the last row processed sets the URL, size and extension.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
                            file.setBigFileUrl(urlString + fileName);
                            file.setSize(size);
                            file.setExtendName(extendName);
                            if (StringUtil.isNon(date)) {
                                file.setCreateTime(System.currentTimeMillis());
                            } else {
                                try {
                                    file.setCreateTime(sdf.parse(date).getTime());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            file.setSortId(file.getCreateTime());
                        }
                    }
                }
            }
            // Only the non-thumbnail branch sets a big-file URL; an entry is kept only when
            // StringUtil.isNon is false for that URL.
            for (HTMLFile file : list) {
                if (!StringUtil.isNon(file.getBigFileUrl())) {
                    grandMaList.add(file);
                }
            }
        }
        // All pages are merged into one order: newest sortId first, then name descending on ties.
        Collections.sort(grandMaList, compHTMLFile);
        return grandMaList;
    }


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
}
