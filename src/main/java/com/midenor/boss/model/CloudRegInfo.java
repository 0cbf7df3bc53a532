/*
 * Holds a device's cloud-registration and router settings, filled by setters or from a DOM element
 * whose child element names match the fields. The Node constructor scans the children once,
 * copying each non-empty child's text into its field, converting security and last_errno to int
 * and only logging unknown names.
 */
package com.midenor.boss.model;

import android.util.Log;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * devinfo.xml之SDK编辑
 *
 */
public class CloudRegInfo {
	private static final String TAG = "CloudRegInfo";

	/**
	 * Values that last_errno can hold: 1 to 3 are Wi-Fi join failures, 4 and 5 are server login
	 * failures.
	 */
	public static final int ERR_OK = 0;
	public static final int ERR_WIFI_NO_SSID_FOUND = 1;//没有找到指定(amconf)的ssid
	public static final int ERR_WIFI_WRONG_PASSWORD = 2;//连接路由器失败(密码不对)
	public static final int ERR_WIFI_CONNECT_ROUTER_FAIL = 3;//连接路由器失败(其他错误,例如没网线)
	public static final int ERR_LOGIN_UNREGISTER = 4;//登录失败，服务器未注册设备
	public static final int ERR_LOGIN_FAIL = 5;//摄像头登录后台错误
	
	private String dev_name; // 通知手机端设备名称
	private String camera_key; // QQ登录的ID
	private String server_url; // Web服务器地址
	private String ssid; // 路由器广播SSID
	/**
	 * The default 2 stays when no non-empty security child is parsed.
	 */
	private int security = 2; // 路由器加密方式为WPA-PSK/WPA2-PSK模式
	private String password; // 路由器密码
	private int last_errno; // 上次配置是否成功0:成功非0:失败

	public CloudRegInfo(){
	}

	public CloudRegInfo(Node node) {
		NodeList cloudRegInfor = node.getChildNodes();

		// Child nodes include whitespace text nodes between elements; their child lists are empty,
		// so the check below skips them.
		for (int i = 0; i < cloudRegInfor.getLength(); i++) {
			Node cloudRegInforItem = cloudRegInfor.item(i);
			NodeList cloudRegInforValues = cloudRegInforItem
					.getChildNodes();
			
			int cloudRegInforValuesNum = cloudRegInforValues.getLength();

			// An empty element such as <ssid/> is skipped, so its field keeps its earlier value
			// and getFirstChild below is not null.
			if ( cloudRegInforValuesNum == 0)
				continue;
			
			String nodeName = cloudRegInforItem.getNodeName();
			
			if (nodeName.equals("security")){
				// Non-numeric text, e.g. "WPA", makes Integer.valueOf throw NumberFormatException
				// and construction fails.
				this.security = Integer.valueOf(cloudRegInforItem.getFirstChild().getNodeValue());
			} else if (nodeName.equals("dev_name")){
				this.dev_name = cloudRegInforItem.getFirstChild().getNodeValue();
			} else if (nodeName.equals("camera_key")){
				this.camera_key = cloudRegInforItem.getFirstChild().getNodeValue();
			} else if (nodeName.equals("server_url")){
				this.server_url = cloudRegInforItem.getFirstChild().getNodeValue();
			} else if (nodeName.equals("ssid")){
				this.ssid = cloudRegInforItem.getFirstChild().getNodeValue();
			} else if (nodeName.equals("password")){
				this.password = cloudRegInforItem.getFirstChild().getNodeValue();
			} else if (nodeName.equals("last_errno")){
				this.last_errno = Integer.valueOf(cloudRegInforItem.getFirstChild().getNodeValue());
			} else {
				// Extra elements are only logged, so they do not stop parsing.
				Log.e(TAG, "Node(" + nodeName + ":" + cloudRegInforItem.getFirstChild().getNodeValue() + ") not recevie");
			}
		}
	}
	
	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getCamera_key() {
		return camera_key;
	}

	public void setCamera_key(String camera_key) {
		this.camera_key = camera_key;
	}

	public String getServer_url() {
		return server_url;
	}

	public void setServer_url(String server_url) {
		this.server_url = server_url;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLast_errno() {
		return last_errno;
	}

	public void setLast_errno(int last_errno) {
		this.last_errno = last_errno;
	}
}
