/*
 * Keeps only the nested product object of an exchange record; every other key in the reply is
 * ignored.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/**
 * One exchange of points for a product (jifen/myExchange), with the product exchanged.
 */
public class ExchangeInfo extends JSONObjectHelper {

	private ProductInfo product_info;

	public ExchangeInfo(JSONObject jo) {
		JSONObject product = getJSonObject(jo, "product_info");
		// product_info stays null when the object is missing, so callers must check.
		if (product != null)
			product_info = new ProductInfo(product);
	}

	public ProductInfo getProduct_info() {
		return product_info;
	}
}
