/*
 * Sends requests to a server over plain HTTP through one reused MyHttpClient and unwraps the
 * reply's data field. Both getJSONResult overloads build the URL from host, port and a path
 * prefix, set it on the shared client, send, and check a status field. Any status other than 1
 * becomes an HttpRemoteException carrying the server's code and message. The typed wrappers narrow
 * the data to an object or array, while the timeout and retry setters pass straight through to the
 * client.
 */
package com.cysavo.xuanpan.remote;

import android.util.Log;

import com.mncloud.android.common.Base64;
import com.mncloud.android.common.MD5;
import com.mncloud.android.common.MyHttpClient;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class HttpRemote {
    private final static String TAG = "HttpRemote";
    private String host;
    private int port;
    private int connectionTimeout;
    private int readTimeout;
    /**
     * Secret mixed into the request hash; when null the hash is computed without it.
     */
    private String dataKey;
    private int maxRetryTimes;
    /**
     * One client serves every call, so each request method sets its URL right before sending,
     * replacing whatever URL the previous call left.
     */
    private MyHttpClient myHttpClient = new MyHttpClient();

    public interface OnSessionExpiredListener {
        String onSessionExpired();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        myHttpClient.setConnectionTimeout(connectionTimeout);
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        myHttpClient.setReadTimeout(readTimeout);
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void resetSession() {
        myHttpClient.resetCookie();
    }

    public Object getJSONResult(String prefix, JSONObject json)
            throws HttpRemoteException {
        Object ret = null;
        try {
            // Milliseconds since the epoch; the same reading is sent as header t and folded into
            // the hash, so both must come from this one value.
            long curTime = new Date().getTime();
            String url = "http://" + host + ":" + String.valueOf(port) + prefix;
            String sign;
            if (dataKey != null) {
                // Hash input is Base64 of the request JSON, then dataKey, then the time; with key
                // k and time 1000 this is MD5.Encode16(b64 + "k" + "1000").
                sign = MD5.Encode16(Base64.encode(json.toString()) + dataKey + curTime);
            } else
                sign = MD5.Encode16(Base64.encode(json.toString())  + curTime);
            Map<String, String> paramsHead = new HashMap<>();
            paramsHead.put("t", String.valueOf(curTime));
            paramsHead.put("hash", sign);

            Map<String, String> paramsEntity = new HashMap<>();
            paramsEntity.put("request", json.toString());
            myHttpClient.setUrl(url);
            Log.d(TAG, "request json:" + json.toString());
            json = myHttpClient.jsonHttpRequest(paramsHead, paramsEntity);
            if (json == null) {
                throw new HttpRemoteException(-1, "response is null");
            }
            Log.d(TAG, "resutl json:" + json.toString());
            // Only returnCode 1 counts as success; any other code becomes the exception code, with
            // data as its message.
            int returnCode = json.getInt("returnCode");
            if (returnCode != 1) {
                String message = json.getString("data");

                Log.e(TAG, "ERROR: returnCode:" + returnCode + " message:" + message);
                throw new HttpRemoteException(returnCode, message);
            } else {
                ret = json.get("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpRemoteException(-100000, "NETWORK TIMEout");//服务器连接失败
        }
        return ret;
    }

    /**
     * Sends the maps unchanged and returns the raw body text; no status check happens and
     * IOException reaches the caller.
     */
    public String getStringResult(String prefix, Map<String, String> headerStuff,
                                  Map<String, String> bodyStuff) throws IOException {
        String url = "http://" + host + ":" + String.valueOf(port) + prefix;
        myHttpClient.setUrl(url);
        return myHttpClient.httpRequest(headerStuff, bodyStuff);
    }

    public Object getJSONResult(String prefix, Map<String, String> headerStuff,
                                Map<String, String> bodyStuff)
            throws HttpRemoteException {
        Object ret = null;
        // Unlike the JSON-body overload, an empty or unset host skips the request and yields null.
        if (host == null || host.equals(""))
            return null;
        try {
            String url = "http://" + host + ":" + String.valueOf(port) + prefix;
            myHttpClient.setUrl(url);
            JSONObject json = myHttpClient.jsonHttpRequest(headerStuff,
                    bodyStuff);
            if (json == null) {
                throw new HttpRemoteException(-1, "response is null");
            }
            // This protocol reports success in status rather than returnCode and adds no hash
            // headers itself.
            int returnCode = json.getInt("status");
            if (returnCode != 1) {
                String message = json.getString("data");
                // When data reads as the text null, the tips field supplies the message instead.
                if (message.equals("null"))
                    message = json.getString("tips");
                Log.e(TAG, "ERROR: returnCode:" + returnCode + " message:" + message);
                throw new HttpRemoteException(returnCode, message);
            } else {
                ret = json.get("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw new HttpRemoteException(-100000, "NETWORK TIMEout");//服务器连接失败
        }
        return ret;
    }

    public JSONObject getJSONObjectResult(String prefix, JSONObject json)
            throws HttpRemoteException {
        Object ret = getJSONResult(prefix, json);
        // Null both when the data is another type, such as an array or string, and when parsing
        // failed.
        if (ret instanceof JSONObject)
            return (JSONObject) ret;
        else
            return null;
    }

    public JSONArray getJSONArrayResult(String prefix, JSONObject json)
            throws HttpRemoteException {
        Object ret = getJSONResult(prefix, json);
        if (ret instanceof JSONArray)
            return (JSONArray) ret;
        else
            return null;
    }

    public int getMaxRetryTimes() {
        return maxRetryTimes;
    }

    public void setMaxRetryTimes(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
        // The retry count is applied inside the client; this class itself never retries.
        myHttpClient.setMaxRetryTimes(maxRetryTimes);
    }
}
