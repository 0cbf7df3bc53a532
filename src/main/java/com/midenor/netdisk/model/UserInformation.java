/*
 * Holds a user's profile as read from a JSON object, mostly in public fields that callers read and
 * write directly. The JSON constructor copies each key into its field and turns the hobby array
 * into an int array, while the no-argument constructor gives an empty profile. It is Serializable
 * with a fixed serialVersionUID, so stored instances stay readable as long as the field layout
 * stays compatible.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInformation extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 4737721905069007409L;

	/**
	 * Resets to the same null and false values the field initializers already give; the ints stay
	 * 0 and hobby stays null.
	 */
	public UserInformation() {
		email = null;
		user_name = null;
		mobile_number = null;
		nick_name = null;
		login_method = null;
		birth_date = null;
		city = null;
		country = null;
		description = null;
		province = null;
		real_name = null;
		photo_url = null;
		activation = false;
	}

	public UserInformation(JSONObject jo) {
		// Field initializers run before this body, so each assignment here replaces their null or
		// false defaults.
		this.strOccupation = getString(jo, "strOccupation");
		this.strAddress = getString(jo, "strAddress");
		this.email = getString(jo, "email");
		this.user_name = getString(jo, "username");
		this.mobile_number = getString(jo, "mobileNumber");
		this.nick_name = getString(jo, "nickname");
		this.login_method = getString(jo, "loginMethod");
		this.user_id = getInt(jo, "userId", 0);
		this.mood = getString(jo, "mood");
		// activation mirrors the isMailVerified key, with false as the default.
		this.activation = getBoolean(jo, "isMailVerified", false);
		this.birth_date = getString(jo, "birthDate");
		this.city = getString(jo, "city");
		this.country = getString(jo, "country");
		JSONArray ja = getJSonArray(jo, "hobby");
		// When getJSonArray returns null, hobby stays null rather than becoming an empty array.
		if (ja != null) {
			this.hobby = new int[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				try {
					this.hobby[i] = ja.getInt(i);
				} catch (JSONException e) {
					// An element that is not a number leaves 0 in its slot and the loop goes on,
					// e.g. [3,"x",5] gives {3,0,5}.
					e.printStackTrace();
				}
			}
		}
		this.description = getString(jo, "description");
		this.gender = getInt(jo, "gender", 0);
		// profession is written only when the key gives a non-zero value; otherwise it keeps its
		// default 0.
		if(getInt(jo, "occupation", 0) != 0){
			this.profession = getInt(jo, "occupation", 0);
		}
		this.province = getString(jo, "province");
		this.real_name = getString(jo, "realName");
		this.photo_url = getString(jo, "avatarUrl");

		this.avatarPic1Hash = getString(jo, "avatarPic1Hash");
		this.avatarPic2Hash = getString(jo, "avatarPic2Hash");
	}

	public String strOccupation;
	public String strAddress;
	public int[] hobby;
	public String mood;
	public int user_id;
	public String email = null;
	public String user_name = null;
	public String mobile_number = null;
	public String nick_name = null;
	public String login_method = null;
	public String birth_date = null;
	public String city = null;
	public String country = null;
	public String description = null;
	public String province = null;
	public String real_name = null;
	public int gender;
	public int profession;
	public String photo_url = null;
	public boolean activation = false;
	private String avatarPic1Hash;
	private String avatarPic2Hash;

	public String getAvatarPic1Hash() {
		return avatarPic1Hash;
	}

	public void setAvatarPic1Hash(String avatarPic1Hash) {
		this.avatarPic1Hash = avatarPic1Hash;
	}

	public String getAvatarPic2Hash() {
		return avatarPic2Hash;
	}

	public void setAvatarPic2Hash(String avatarPic2Hash) {
		this.avatarPic2Hash = avatarPic2Hash;
	}

}
