/*
 * Holds a camera's model name, firmware version and serial number, read from and written back to
 * JSON under the keys "model", "fw_ver" and "serial_number". getVersionInt turns the version text
 * into a number, toDevInfo merges these fields with a DeviceStatus into a DeviceInfo, and
 * getCamWifiName derives that DeviceInfo's name from its model and serial.
 */
package com.brisavio.remotecam.model;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 extends JSONObjectHelper implements Serializable {

    private static final long serialVersionUID = 6543955503122321205L;

    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    private String ModelName ;
    private String Version;
    private String serial_number;

    public DeviceInfo2() {

    }

    public DeviceInfo2(JSONObject jObj) {
        ModelName = getString(jObj, "model");
        Version = getString(jObj, "fw_ver");
        serial_number = getString(jObj, "serial_number");
    }

    public JSONObject toJSONObject() {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("model", ModelName);
            jObj.put("fw_ver", Version);
            jObj.put("serial_number", serial_number);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Deletes every non-digit and parses what is left, so " 1.2.3" becomes "123" and returns 123;
     * a null version, a version with no digits (empty string) or a digit run too long for an int
     * all make the parse fail silently and return 0.
     */
    public int getVersionInt() {
        int version = 0;

        if (Version != null) {
            String pattern = "\\D";
            String regex = Version.trim();
            regex = regex.replaceAll(pattern, "");

            try {
                version = Integer.valueOf(regex);
            }
            catch (Exception e) {

            }
        }

        return version;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    /**
     * Reads from the devInfo2 argument rather than from this instance, and returns null unless
     * both arguments are non-null.
     */
    public DeviceInfo toDevInfo(DeviceInfo2 devInfo2, DeviceStatus devStatus) {
        DeviceInfo devInfo = null;

        if (devInfo2 != null && devStatus != null) {
            devInfo = new DeviceInfo();

            devInfo.setAvailable(devStatus.getAvailable());
            // The battery level is stored on DeviceInfo as text, e.g. 80 becomes "80".
            devInfo.setBattery("" + devStatus.getBattery());
            devInfo.setCapacity(devStatus.getCapacity());
            devInfo.setModelName(devInfo2.getModelName());
            devInfo.setSerialNumber(devInfo2.getSerial_number());
            devInfo.setVersion(devInfo2.getVersion());
            // Must come after setModelName and setSerialNumber, because getCamWifiName reads both
            // back from devInfo.
            devInfo.setName(getCamWifiName(devInfo));
            devInfo.setAdapter(devStatus.getAdapter());

        }

        return devInfo;
    }

    /**
     * Needs a serial of at least five characters; an empty serial gives an empty name.
     */
    public static String getCamWifiName(DeviceInfo devInfo) {
        String name = "";
        String serial = devInfo.getSerialNumber();



        if (serial.length() > 0) {
            if (devInfo.getModelName().equals("CompassB")) {
            }
            else {
            }

            // Model plus "_" plus the serial's last five characters, e.g. model "Cam" with serial
            // "AB1234567" gives "Cam_34567".
            name = devInfo.getModelName() + "_" + serial.substring(serial.length() - 5, serial.length());
        }

        return name;
    }

}
