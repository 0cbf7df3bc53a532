/*
 * Carries three strings across a Parcel. writeToParcel and the private Parcel constructor must
 * handle data, displayName and title in the same order, or the fields arrive swapped.
 */
package com.zenlaren.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image handed to a gallery screen: its location (data), display name and title.
 */
public class Image implements Parcelable {

	private String data;
	private String displayName;
	private String title;

	public Image() {
	}

	private Image(Parcel in) {
		data = in.readString();
		displayName = in.readString();
		title = in.readString();
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(data);
		dest.writeString(displayName);
		dest.writeString(title);
	}

	/**
	 * The platform looks up this field by the name CREATOR when it rebuilds an Image, or an array
	 * of them, from a Parcel.
	 */
	public static final Creator<Image> CREATOR = new Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
}
