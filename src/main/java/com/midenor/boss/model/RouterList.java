/*
 * Keeps saved router credentials as a timestamp plus one packed string, built from JSON, a DOM
 * element or setters. getWifiList unpacks that string into SavedWifi objects and parseList packs a
 * list back into the same brace-and-quote form, so the output of one can feed the other.
 */
package com.midenor.boss.model;

import android.util.Log;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SDK保存之前登陆成功的路由器信息列表(ssid,pwd)
 * 
 */
public class RouterList extends JSONObjectHelper implements Serializable{
	private static final long serialVersionUID = 1605465179006602314L;

	private static final String TAG = "RouterList";

	private long mtime; //上次路由保存的时间戳，
	/**
	 * Expected form is {"ssid":"pwd",...}, as parseList writes it.
	 */
	private String ssidlist; //SSID和密码的列表

	public RouterList() {
	}

	public RouterList(String key, JSONObject jsonObject){
		if (jsonObject == null) {
			return;
		}
		this.mtime = getLong(jsonObject, "mtime", 0L);
		this.ssidlist = getString(jsonObject, "ssidlist");
	}
	
	public RouterList(Node node) {
		NodeList devInfo = node.getChildNodes();

		for (int i = 0; i < devInfo.getLength(); i++) {
			Node devInfoItem = devInfo.item(i);
			String nodeName = devInfoItem.getNodeName();
			NodeList devInfoValues = devInfoItem.getChildNodes();
			if (devInfoValues.getLength() == 0)
				continue;
			if (nodeName.equals("mtime")){
				this.mtime = Long.valueOf(devInfoItem.getFirstChild().getNodeValue());
			} else if (nodeName.equals("ssidlist")){
				this.ssidlist = devInfoItem.getFirstChild().getNodeValue();
			} else {
				Log.e(TAG, "Node(" + nodeName + ":" + devInfoItem.getFirstChild().getNodeValue() + ") not recevie");
			}
		}
	}

	public RouterList(JSONObject jsonObject){
		if (jsonObject == null) {
			return;
		}
		this.mtime = getLong(jsonObject, "mtime", 0L);
		this.ssidlist = getString(jsonObject, "ssidlist");
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public String getSsidlist() {
		return ssidlist;
	}

	public void setSsidlist(String ssidlist) {
		this.ssidlist = ssidlist;
	}
	/**
	 * 从列表中读出保存的WIFI路由器
	 */
	public List<SavedWifi> getWifiList(){
		// Rewrites the field itself, so the stored string loses its braces and quotes after the
		// first call; a null ssidlist throws NullPointerException here.
		ssidlist = ssidlist.replace("{", "");
		ssidlist = ssidlist.replace("}", "");
		ssidlist = ssidlist.replace("\"", "");

		List<SavedWifi> routerList = new ArrayList<SavedWifi>();
		// E.g. {"home":"pw1","cafe":""} becomes home:pw1,cafe: and splits into two entries.
		String[] ssidList = ssidlist.split(",");
		for(int i = 0; i < ssidList.length; i++){
			if(ssidList[i].length() != 0){
				// Limit 2 splits only at the first colon, so a password may contain colons but an
				// ssid may not; "cafe:" gives ["cafe", ""], leaving password null.
				String[] wifiSet =  ssidList[i].split(":", 2);
				
				SavedWifi wifiInfo =  new SavedWifi();
				// An entry with an empty ssid, such as ":pw", is dropped.
				if (null != wifiSet && wifiSet.length > 0
						&& wifiSet[0].length() > 0) {
					wifiInfo.ssid = wifiSet[0].trim();
					if (wifiSet.length > 1 && wifiSet[1].length() > 0)
						wifiInfo.password = wifiSet[1].trim();
					routerList.add(wifiInfo);
				}
			}
		}
		return routerList;
	}
	
	/**
	 * 将wifi列表转换为ssidlist格式的字符串
	 */
	public static String parseList(List<SavedWifi> wifiList){
		String result = "{";
		// An empty list yields "{}"; the first entry is written without a leading comma, each
		// later one with it.
		if (wifiList.size() > 0) {
			result += "\"" + wifiList.get(0).ssid + "\"" + ":" + "\""
					+ wifiList.get(0).password + "\"";
		}
		for (int i = 1; i < wifiList.size(); i++) {
			SavedWifi wifiinfo = wifiList.get(i);
			result += ",\"" + wifiinfo.ssid + "\"" + ":" + "\""
					+ wifiinfo.password + "\"";
		}
		result += "}";
		
		return result;
	}
}
