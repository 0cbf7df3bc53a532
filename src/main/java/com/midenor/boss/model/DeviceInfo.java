/*
 * Carries camera identity and card/battery state parsed from a DOM node or a JSON object. Both
 * constructors feed each name/value pair through set, which maps a key to its field and ignores
 * any other key. toJSONObject writes the fields back under the same names, and getVersionInt turns
 * the version text into a number for comparison.
 */
package com.midenor.boss.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Camera identity and card/battery state. Field names are the XML tags of the camera info reply
 * (read by XStream and by the Node constructor) and the JSON keys of toJSONObject.
 */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 4713602207416553710L;

	private String Name;
	private String ModelName;
	private String SerialNumber;
	private String MACAddress;
	private String Version;
	private String Capacity;
	private String Available;
	private String Battery;
	private int Adapter;
	private String anti_flicker;
	private String first_connect_app_time;

	public DeviceInfo() {
	}

	/** Reads the direct child elements by tag name; empty elements keep their defaults. */
	public DeviceInfo(Node node) {
		// Whitespace text nodes between elements have no child, so the check below skips them
		// along with empty elements.
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getFirstChild() == null)
				continue;
			set(child.getNodeName(), child.getFirstChild().getNodeValue().trim());
		}
	}

	public DeviceInfo(JSONObject jObj) {
		Iterator<String> keys = jObj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			set(key, jObj.optString(key));
		}
		// Only the JSON path defaults Name to ""; a node without a Name element leaves it null.
		if (Name == null)
			Name = "";
	}

	/**
	 * Keys are case-sensitive; unknown keys are ignored, so extra tags or JSON keys do not break
	 * parsing.
	 */
	private void set(String key, String value) {
		switch (key) {
		case "Name": Name = value; break;
		case "ModelName": ModelName = value; break;
		case "SerialNumber": SerialNumber = value; break;
		case "MACAddress": MACAddress = value; break;
		case "Version": Version = value; break;
		case "Capacity": Capacity = value; break;
		case "Available": Available = value; break;
		case "Battery": Battery = value; break;
		case "Adapter":
			try {
				// A non-numeric Adapter value becomes 0 rather than failing the whole parse.
				Adapter = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				Adapter = 0;
			}
			break;
		case "anti_flicker": anti_flicker = value; break;
		case "first_connect_app_time": first_connect_app_time = value; break;
		default: break;
		}
	}

	public JSONObject toJSONObject() {
		JSONObject jObj = new JSONObject();
		// A JSONException is only printed, and the object built so far is still returned.
		try {
			jObj.put("Name", Name);
			jObj.put("ModelName", ModelName);
			jObj.put("SerialNumber", SerialNumber);
			jObj.put("MACAddress", MACAddress);
			jObj.put("Version", Version);
			jObj.put("Capacity", Capacity);
			jObj.put("Available", Available);
			jObj.put("Battery", Battery);
			jObj.put("Adapter", Adapter);
			jObj.put("anti_flicker", anti_flicker);
			jObj.put("first_connect_app_time", first_connect_app_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}

	/** Digits of Version as one number ("1.2.34" gives 1234); 0 when there are none. */
	public int getVersionInt() {
		if (Version == null)
			return 0;
		// Every non-digit is dropped, so "1.2.34" and "12.3.4" both give 1234; a digit string
		// beyond int range also yields 0.
		String digits = Version.replaceAll("\\D", "");
		try {
			return digits.isEmpty() ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getModelName() {
		return ModelName;
	}

	public void setModelName(String modelName) {
		ModelName = modelName;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}

	public String getMACAddress() {
		return MACAddress;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getCapacity() {
		return Capacity;
	}

	public void setCapacity(String capacity) {
		Capacity = capacity;
	}

	public String getAvailable() {
		return Available;
	}

	public void setAvailable(String available) {
		Available = available;
	}

	public String getBattery() {
		return Battery;
	}

	public void setBattery(String battery) {
		Battery = battery;
	}

	public int getAdapter() {
		return Adapter;
	}

	public void setAdapter(int adapter) {
		Adapter = adapter;
	}

	public String getAnti_flicker() {
		return anti_flicker;
	}

	public String getFirst_connect_app_time() {
		return first_connect_app_time;
	}

	public void setFirst_connect_app_time(String time) {
		first_connect_app_time = time;
	}
}
