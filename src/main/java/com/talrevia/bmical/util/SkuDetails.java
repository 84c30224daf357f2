/*
 * Parses one SKU details JSON; productId and price are both required, so a listing lacking either
 * throws JSONException.
 */
package com.talrevia.bmical.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    final String sku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.sku = o.getString("productId");
        this.mPrice = o.getString("price");
    }

    public String getPrice() {
        return this.mPrice;
    }
}
