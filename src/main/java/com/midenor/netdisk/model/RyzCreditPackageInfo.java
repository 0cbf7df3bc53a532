/*
 * Reads one package's five whole numbers from JSON, with id falling back to -1 and credits, space,
 * month and price to 0. A package missing its price therefore reads as 0, not as an error.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * A credit package on sale (credit/ryzPackages): credits, cloud space in GB for a number of
 * months, and its price.
 */
public class RyzCreditPackageInfo extends JSONObjectHelper {

	private int id;
	private int credits;
	private int space;
	private int month;
	private int price;

	public RyzCreditPackageInfo(JSONObject jo) {
		id = getInt(jo, "id", -1);
		credits = getInt(jo, "credits", 0);
		space = getInt(jo, "space", 0);
		month = getInt(jo, "month", 0);
		price = getInt(jo, "price", 0);
	}

	public int getId() {
		return id;
	}

	public int getCredits() {
		return credits;
	}

	public int getSpace() {
		return space;
	}

	public int getMonth() {
		return month;
	}

	public int getPrice() {
		return price;
	}
}
