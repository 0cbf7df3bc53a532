/*
 * Decides whether a newer firmware version is published for a named module. It reads an update XML
 * cached in the public Downloads directory, or a copy bundled in the app assets when no cached
 * file exists. downloadUpdateFile refreshes the cache on a background thread.
 * getLatestFirmwareInfo parses the XML and feeds getLstFmVersion, checkExistNewVersion and the
 * dialog title. Choosing "later" in the dialog stores the version in shared preferences, and
 * isUserCheckUpgradeLater reads it back to suppress prompts up to that version.
 */
package com.welvirix.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.dalveren.lib.R;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.util.HttpConnection;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpdateCheckerOld {

    /**
     * One minute in milliseconds; a cached XML younger than this is not downloaded again.
     */
    private static long EXPIRE_TIME = 1000 * 60 * 1;
    private static String TAG = "UpdateChecker";
    private static final String ORG_XML_NAME = "foreamupdates.xml";

    private static String getLiveUpdateXmlName() {
        // The local file name is the host with the XML name appended, so host "a.b" gives
        // "a.bforeamupdates.xml".
        String fileName = CloudDefine.WEBSITE_HOST;
        fileName += ORG_XML_NAME;
        return fileName;
    }

    public static String getLiveUpdateURL() {
        StringBuilder link = new StringBuilder();
        link.append("https://");
        link.append(CloudDefine.WEBSITE_HOST);
        link.append("/download/");
        link.append(ORG_XML_NAME);
        return link.toString();
    }

    public static boolean checkExistNewVersion(Context context, String moduleName, String currentVersion) {
        if (moduleName == null)
            return false;

        String latestVersion = getLstFmVersion(context, moduleName);

        // A null latest version becomes 0, and no current version is below 0, so missing update
        // info yields false.
        int currentVsn = getVersionInt(currentVersion);
        int lastestVsn = getVersionInt(latestVersion);

        if (currentVsn < lastestVsn)
            return true;
        return false;
    }

    // Keeps only the digits of the version string and reads them as one number
    private static int getVersionInt(String ver) {
        if (ver == null)
            return 0;

        // Dropping every non-digit turns "v2.0.3" into 203; a digit run beyond int range makes
        // parseInt throw NumberFormatException.
        String temp = ver.replaceAll("\\D", "");
        int versionInt = 0;
        if (temp.length() != 0)
            versionInt = Integer.parseInt(temp);
        return versionInt;
    }

    public static void downloadUpdateFile() {

        Thread runner = new Thread() {
            @Override
            public void run() {
                String xmlPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/" + getLiveUpdateXmlName();
                String xmlPathTmp = xmlPath + ".tmp";

                File xmlFile = new File(xmlPathTmp);
                File xmlRealFile = new File(xmlPath);

                // lastModified is 0 for a missing file, making the duration huge; the exists check
                // also covers that case.
                long duration = System.currentTimeMillis() - xmlRealFile.lastModified();
                if (!xmlRealFile.exists() || duration > EXPIRE_TIME) {

                    try {
                        // A failed create is only logged and the download is still attempted into
                        // the same path.
                        xmlFile.createNewFile();
                    } catch (IOException e) {
                        Log.w(TAG, "createNewFile fail");
                    }

                    if (HttpConnection.downloadFile(getLiveUpdateURL(), xmlFile)) {
                        // The real file is replaced only after a successful download, so a partial
                        // .tmp never becomes the cached XML; the rename result is not checked.
                        xmlFile.renameTo(xmlRealFile);
                    }
                }
            }
        };
        runner.start();
    }

    /**
     * 获取最新的固件信息，如果获取失败，或无信息，则返回null
     *
     * @param context
     * @param moduleName
     * @return
     */
    public static update getLatestFirmwareInfo(Context context, String moduleName) {
        update updateinfo = null;

        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"
                    + getLiveUpdateXmlName();

            File latestUpdateFile = new File(path);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();

            Element root = null;
            try {
                // Without a downloaded copy the bundled asset of the same base name is parsed
                // instead.
                if (!latestUpdateFile.exists()) {
                    Document doc = builder.parse(context.getAssets().open(ORG_XML_NAME));
                    root = doc.getDocumentElement();
                } else {
                    Document doc = builder.parse(latestUpdateFile);
                    root = doc.getDocumentElement();
                }
            } catch (Exception e) {

            }

            if (root == null)
                return null;

            LiveUpdateInfo liveUpdateInfo = new LiveUpdateInfo(root);

            // Both names are lowercased and stripped of spaces before comparing, so "Cam X1"
            // matches "camx1". A null moduleName throws here and the outer catch makes the method
            // return null.
            String module = moduleName.toLowerCase(Locale.getDefault()).replace(" ", "").trim();
            for (update up : liveUpdateInfo.getRequests()) {

                // The first matching entry wins; later entries for the same module are ignored.
                if (up.getModualname().toLowerCase(Locale.getDefault()).replace(" ", "").trim().equals(module)) {
                    updateinfo = up;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updateinfo;
    }

    public static String getLstFmVersion(Context context, String moduleName) {
        String latestVersion = null;
        update newVersionUpdate = getLatestFirmwareInfo(context, moduleName);
        if (newVersionUpdate != null)
            latestVersion = newVersionUpdate.getVersion();
        return latestVersion;
    }

    public static void setUserCheckUpgradeLater(Context context, String moduleName, String version) {
        SharedPreferences sp = context.getSharedPreferences("user_info", 0);
        int versionInt = getVersionInt(version);
        // Only the digit-only integer form is stored, under the module name followed by
        // "lastCheckVersion"; commit writes synchronously.
        sp.edit().putInt(moduleName + "lastCheckVersion", versionInt).commit();
    }

    public static boolean isUserCheckUpgradeLater(Context context, String moduleName, String version) {
        SharedPreferences sp = context.getSharedPreferences("user_info", 0);
        int lastCheckVersion = sp.getInt(moduleName + "lastCheckVersion", 0);
        int versionInt = getVersionInt(version);

        // With nothing stored the default is 0, so a version with no digits or a null version
        // still counts as postponed.
        if (versionInt <= lastCheckVersion)
            return true;
        return false;
    }

    public static void upgradeMsgPopup(final Context context, final String moduleName, final String version, DialogInterface.OnClickListener updateListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title re-reads and re-parses the update XML to show the latest version, separately
        // from any earlier check.
        builder.setTitle(context.getResources().getString(R.string.firmware_version_hint) + getLstFmVersion(context, moduleName));
        builder.setMessage(R.string.ask_for_upgrade);
        builder.setPositiveButton(R.string.confirm, updateListener);
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The version passed by the caller is stored, not the latest version shown in the
                // title.
                setUserCheckUpgradeLater(context, moduleName, version);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
