/*
 * Holds one credit package record read from JSON: id, credit count, price and currency, two
 * package name fields, and creation and last-modify times. Every field has a setter, and all but
 * create_time have a getter.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class CreditPackageInfo extends JSONObjectHelper {

    /**
     * The two time fields are kept as the raw strings from the JSON, with no parsing.
     */
    private String create_time;
    private int credits;
    private String currency;
    private int id;
    private String last_modify;
    private String package_name_cn;
    private String package_name_en;
    private String price;

    public CreditPackageInfo(JSONObject item) {
        // A null item returns early and leaves id at 0, while a non-null item reads id with -1
        // passed as the fallback argument.
        if (item == null)
            return;

        create_time = getString(item, "create_time");
        // Credits fall back to 0 rather than -1, so a missing value reads as an empty package, not
        // as an invalid one.
        credits = getInt(item, "credits", 0);
        currency = getString(item, "currency");
        id = getInt(item, "id", -1);
        last_modify = getString(item, "last_modify");
        package_name_cn = getString(item, "package_name_cn");
        package_name_en = getString(item, "package_name_en");
        // The price stays a String, so callers must parse it before doing arithmetic, along with
        // the currency string.
        price = getString(item, "price");
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLast_modify() {
        return last_modify;
    }

    public void setLast_modify(String last_modify) {
        this.last_modify = last_modify;
    }

    public String getPackage_name_cn() {
        return package_name_cn;
    }

    public void setPackage_name_cn(String package_name_cn) {
        this.package_name_cn = package_name_cn;
    }

    public String getPackage_name_en() {
        return package_name_en;
    }

    public void setPackage_name_en(String package_name_en) {
        this.package_name_en = package_name_en;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
