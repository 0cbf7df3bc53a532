/*
 * Fetches a root HTML directory listing over HTTP in an AsyncTask, picks child folder names out of
 * it, keeps only those that match an optional folder regex, and fetches each child listing.
 * onReceiveData scrapes the table rows of every listing with regexes for link, date and size. It
 * groups entries by the first eight characters of their names, so a media file and its thumbnails
 * merge into one HTMLFile, and keeps only groups that have a main file URL. The results are sorted
 * newest first and passed to the listener; a null result becomes an empty list and also fires the
 * no-response listener. Running tasks are tracked in mTasks so that cancelAllTask can cancel them.
 */
package com.zenlaren.GoProController;

import android.os.AsyncTask;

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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFileListLoader {
    /**
     * Three digits followed by one of three folder suffixes, trailing slash included, so a match
     * can be appended straight to the root URL.
     */
    private static final String PATH_PATTERN = "\\d{3}GOPRO/|\\d{3}DRIFT/|\\d{3}MEDIA/";
    /**
     * The reluctant quantifier keeps each match to one table row; it depends on line breaks being
     * stripped first, because . does not match newlines.
     */
    private static final String ITEM_PATTERN = "<tr>.*?</tr>";
    /**
     * A row counts as a file entry only if 'link' appears somewhere before 'size'.
     */
    private static final String ITEM_CHECK_PATTERN = ".*?link.*?size.*?";
    private static final String LINK_PATTERN = "<a.*?link.*?>.*?</a>";
    private static final String DATE_PATTERN = "<span[^<]*?date.*?>.*?</span>";
    private static final String SIZE_PATTERN = "<span[^<]*?size.*?>.*?</span>.*?<span.*?unit.*?>.*?</span>";
    /**
     * Strips every tag, leaving the text content of a matched fragment.
     */
    private static final String FORMAT_PATTERN = "<.*?>";
    /**
     * Four word characters, four digits, anything, a dot and a three-character extension; the
     * substring calls below need the name to be at least eight characters long.
     */
    private static final String NAME_CHECK_PATTERN = "\\w{4}\\d{4}.*\\.\\w{3}";

    /**
     * Regex applied with String.matches to each child folder name; a null or empty value keeps
     * every folder.
     */
    private String mFolderFilter = "";
    public HtmlFileListLoader(String filter)
    {
        this.mFolderFilter = filter;
    }
    /**
     * htmls and paths are parallel lists, so paths must be at least as long as htmls, and
     * paths.get(i) is the folder URL that becomes the prefix of every file link found in
     * htmls.get(i). Returns null if either list is null, otherwise a possibly empty list sorted by
     * compHTMLFile.
     */
    public List<HTMLFile> onReceiveData(List<String> htmls, List<String> paths)
    {
        if(htmls == null || paths == null)
            return null;

        List<HTMLFile> fileList = new ArrayList<>();

        for (int i = 0; i < htmls.size(); i++)
        {
            String html = htmls.get(i);
            String path = paths.get(i);

            // Grouping is per folder: tempMap finds the entry for an eight-character base name,
            // and tempList keeps the order in which entries were first seen.
            Map<String,HTMLFile> tempMap = new HashMap<String,HTMLFile>();
            List<HTMLFile> tempList = new ArrayList<HTMLFile>();

            // Removing line breaks and tabs lets the row, link and span patterns match text that
            // was spread over several lines.
            html = html.replaceAll("\r", "");
            html = html.replaceAll("\n", "");
            html = html.replaceAll("\t", "");

            Pattern itemPattern = Pattern.compile(ITEM_PATTERN,Pattern.CASE_INSENSITIVE);
            Matcher itemMatcher = itemPattern.matcher(html);

            while(itemMatcher.find())
            {
                String itemHtml = itemMatcher.group();

                String name = "";
                String dateStr = "";
                long fileSize = 0;

                Pattern itemCheckPattern = Pattern.compile(ITEM_CHECK_PATTERN,Pattern.CASE_INSENSITIVE);
                Matcher itemCheckMatcher = itemCheckPattern.matcher(itemHtml);

                if(itemCheckMatcher.find())
                {
                    Pattern linkPattern = Pattern.compile(LINK_PATTERN,Pattern.CASE_INSENSITIVE);
                    Matcher linkMatcher = linkPattern.matcher(itemHtml);
                    if(linkMatcher.find())
                    {
                        name = linkMatcher.group().replaceAll(FORMAT_PATTERN, "");
                        name = name.trim();
                    }

                    Pattern datePattern = Pattern.compile(DATE_PATTERN,Pattern.CASE_INSENSITIVE);
                    Matcher dateMatcher = datePattern.matcher(itemHtml);
                    if(dateMatcher.find())
                    {
                        dateStr = dateMatcher.group().replaceAll(FORMAT_PATTERN, "");
                        dateStr = dateStr.trim();
                    }

                    Pattern sizePattern = Pattern.compile(SIZE_PATTERN,Pattern.CASE_INSENSITIVE);
                    Matcher sizeMatcher = sizePattern.matcher(itemHtml);
                    if(sizeMatcher.find())
                    {
                        String sizeStr = sizeMatcher.group().replaceAll(FORMAT_PATTERN, "");
                        sizeStr = sizeStr.trim();

                        // Sizes are read as a number with a K, M or G suffix in binary units, so
                        // 1.5M becomes 1572864 bytes. Any other suffix, or a missing size span,
                        // leaves fileSize at 0. A non-numeric remainder throws
                        // NumberFormatException, which doInBackground catches, and the whole load
                        // then returns null.
                        if(sizeStr.matches(".*K"))
                        {
                            sizeStr = sizeStr.replace("K", "");
                            fileSize = (long) (Float.valueOf(sizeStr) * 1024);
                        }
                        else if(sizeStr.matches(".*M"))
                        {
                            sizeStr = sizeStr.replace("M", "");
                            fileSize = (long) (Float.valueOf(sizeStr) * 1024 * 1024);
                        }
                        else if(sizeStr.matches(".*G"))
                        {
                            sizeStr = sizeStr.replace("G", "");
                            fileSize = (long) (Float.valueOf(sizeStr) * 1024 * 1024 * 1024);
                        }
                    }

                    Pattern checkNng = Pattern.compile(NAME_CHECK_PATTERN, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = checkNng.matcher(name);
                    if(matcher.find())
                    {
                        // Example: ABCD0123.MP4 and ABCD0123.THM share the key ABCD0123 and merge
                        // into one HTMLFile; extend is the last three characters, MP4, and
                        // compareExtend is the whole name in upper case.
                        String filename = name.substring(0, 8);
                        String extend = name.substring(name.length() - 3, name.length());
                        String compareExtend = name.toUpperCase(Locale.getDefault());

                        HTMLFile file = tempMap.get(filename);
                        if(file == null)
                        {
                            file = new HTMLFile();
                            file.setName(filename);
                            tempMap.put(filename, file);
                            tempList.add(file);
                        }

                        // Names ending in THM only set the thumbnail URL, and names containing
                        // _THM. only set the small-file URL. Neither sets the big-file URL, size
                        // or date.
                        if(compareExtend.matches(".*THM"))
                        {
                            file.setThmUrl(path + name);
                        }
                        else
                        {
                            // JPG names become photos and LRV, MP4 or MOV names become videos; any
                            // other extension leaves the type unchanged. If several main files
                            // share a key, the last row processed sets the big-file URL, size and
                            // extension.
                            if(compareExtend.matches(".*JPG") && !compareExtend.matches(".*_THM\\..*"))
                                file.setType(GoproDefine.MEDIA_PHOTO);
                            else if(compareExtend.matches(".*LRV") || compareExtend.matches(".*MP4") || compareExtend.matches(".*MOV"))
                                file.setType(GoproDefine.MEDIA_VIDEO);

                            if(compareExtend.matches(".*_THM\\..*"))
                            {
                                file.setSamllFileUrl(path + name);
                            }
                            else
                            {
                                // Dates are parsed as day, three-letter English month and
                                // four-digit year separated by dashes, then a 24-hour
                                // hours:minutes time, always in US locale.
                                SimpleDateFormat dataFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm",Locale.US);

                                file.setBigFileUrl(path + name);
                                file.setSize(fileSize);
                                file.setExtendName(extend);

                                // A missing date falls back to the current time. A date that fails
                                // to parse leaves the create time unchanged, and in both cases the
                                // sort key copies it.
                                if(StringUtil.isNon(dateStr))
                                {
                                    file.setCreateTime(System.currentTimeMillis());
                                }
                                else
                                {
                                    try {
                                        file.setCreateTime(dataFormat.parse(dateStr).getTime());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                file.setSortId(file.getCreateTime());
                            }
                        }
                    }
                }
            }

            // Only groups with a big-file URL are returned, so a group holding only thumbnails is
            // dropped here.
            for(HTMLFile file : tempList)
            {
                if(!StringUtil.isNon(file.getBigFileUrl()))
                    fileList.add(file);
            }
        }

        Collections.sort(fileList, compHTMLFile);

        return fileList;
    }

    /**
     * Sorts by sortId in descending order, so the newest comes first, and breaks ties by name,
     * also descending. The difference is compared as a long rather than cast to int, so the sign
     * stays correct for large millisecond values.
     */
    Comparator<HTMLFile> compHTMLFile = new Comparator<HTMLFile>()
    {
        @Override
        public int compare(HTMLFile lhs, HTMLFile rhs)
        {
            long result = rhs.getSortId() - lhs.getSortId();
            if(result > 0)
                return 1;
            else if(result == 0)
                return rhs.getName().compareTo(lhs.getName());
            else
                return -1;
        }
    };

    /**
     * Called from onPostExecute when a task produced no list.
     */
    private BossListener.OnNoResponseListener mOnNoResponseListener;
    public interface OnGetFilelistListener
    {
        void onGetFilelist(List<HTMLFile> list);
    }

    public void setOnNoResponseListener(BossListener.OnNoResponseListener listener)
    {
        mOnNoResponseListener = listener;
    }

    /**
     * Tasks not yet finished: each removes itself in onPostExecute. Cancelled tasks skip
     * onPostExecute, so they stay in this list.
     */
    private final LinkedList<LoadHtmlTask> mTasks = new LinkedList<>();

    public void cancelAllTask()
    {
        for (int i = 0; i < mTasks.size(); i++) {
            LoadHtmlTask task = mTasks.get(i);
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    public void fetchHTMLFileList(OnGetFilelistListener listener) {

        LoadHtmlTask task = new LoadHtmlTask(listener);
        mTasks.add(task);
        // Each call builds a new cached thread pool to run the task, and passes the root listing
        // URL from BossDefine as its single parameter.
        task.executeOnExecutor(Executors.newCachedThreadPool(), com.midenor.boss.model.BossDefine.FILE_PATH);
    }

    private class LoadHtmlTask extends AsyncTask<String, Integer, List<HTMLFile>>
    {
        private OnGetFilelistListener mOnGetFilelistListener;
        private List<String> mPaths;

        public LoadHtmlTask(OnGetFilelistListener onGetFilelistListener)
        {
            mOnGetFilelistListener = onGetFilelistListener;
        }

        /**
         * Returns each distinct match once, in order of first appearance.
         */
        public List<String> getChildPaths(String html)
        {
            List<String> paths = new ArrayList<String>();

            // Matches are compared by their exact text, so folder names that differ only in case
            // both stay in the list.
            Pattern p = Pattern.compile(PATH_PATTERN,Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(html);

            while(m.find())
            {
                if(!paths.contains(m.group()))
                    paths.add(m.group());
            }

            return paths ;
        }

        /**
         * Reads the whole response body into memory and decodes it as UTF-8; only connecting is
         * limited, to 10 seconds.
         */
        public String getResponseHtml(String url) throws IOException
        {
            String res = new String();

            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.addRequestProperty("Accept-Encoding","");
            conn.addRequestProperty("User-Agent","");
            InputStream in = conn.getInputStream();

            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            int i;
            while ((i = in.read(tmp)) != -1){
                data.write(tmp, 0, i);
            }
            data.flush();

            res += data.toString("utf-8");

            return res;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Child folders are fetched one after another on this worker thread. Any exception,
         * whether from the network, the URL or number parsing, returns null, which onPostExecute
         * turns into an empty list plus a no-response callback.
         */
        @Override
        protected List<HTMLFile> doInBackground(String... params)
        {
            List<String> htmls = new ArrayList<String>();

            try
            {
                String url = params[0];
                List<String> childPaths = getChildPaths(getResponseHtml(url));

                mPaths = new ArrayList<String>();
                for (String childPath : childPaths)
                {
                    // String.matches anchors both ends, so the filter must match the whole child
                    // path, trailing slash included.
                    if(mFolderFilter != null && mFolderFilter.length() > 0)
                    {
                        if(!childPath.matches(mFolderFilter))
                            continue;
                    }
                    // Child paths are relative and are appended directly to the root URL; the
                    // result is both fetched and used as the link prefix in onReceiveData.
                    String path = url + childPath;
                    mPaths.add(path);
                    htmls.add(getResponseHtml(path));
                }

                return onReceiveData(htmls, mPaths);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread once the background work ends, unless the task was cancelled.
         */
        @Override
        protected void onPostExecute(List<HTMLFile> result)
        {
            super.onPostExecute(result);

            // Removing the task here keeps mTasks limited to tasks that have not finished.
            mTasks.remove(this);

            if(result == null)
            {
                result = new ArrayList<HTMLFile>();
                if(mOnNoResponseListener != null)
                    mOnNoResponseListener.onNoResponse();
            }

            if(mOnGetFilelistListener != null)
                mOnGetFilelistListener.onGetFilelist(result);
        }
    }
}
