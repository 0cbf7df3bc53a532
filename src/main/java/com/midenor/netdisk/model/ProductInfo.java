/*
 * Holds one product entry parsed from JSON: id, title, description, price, type, exchanged count,
 * banner and space. Numeric-looking values are kept as strings.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class ProductInfo extends JSONObjectHelper {
    private long id;
    private String title;//产品标题
    private String description;//产品描述
    /**
     * Price and points are strings, so callers parse them before any arithmetic.
     */
    private String price;
    private String points;
    private String product_type;
    private String exchanged_count;
    private String banner;
    private String space;

    public ProductInfo(JSONObject jo){
        // A null object returns early, so id stays 0 instead of the -1 fallback and every string
        // stays null.
        if(jo==null)
            return;
        // -1 is the fallback given to getLong for id, distinct from the 0 a null object leaves.
        this.id = getLong(jo, "id",-1);
        this.title = getString(jo,"title");
        this.description = getString(jo,"description");
        this.price = getString(jo,"price");
        this.product_type = getString(jo,"product_type");
        this.exchanged_count = getString(jo,"exchanged_count");
        this.banner = getString(jo,"banner");
        this.space = getString(jo,"space");
    }

    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getProduct_type() {
		return product_type;
	}

	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}

	public String getExchanged_count() {
		return exchanged_count;
	}

	public void setExchanged_count(String exchanged_count) {
		this.exchanged_count = exchanged_count;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

}
