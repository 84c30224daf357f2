/*
 * Parses one purchase JSON; a missing productId throws JSONException, while a missing
 * developerPayload gives an empty string through optString.
 */
package com.talrevia.bmical.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;
    private final String mPayload;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.mSku = o.getString("productId");
        this.mPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return this.mSku;
    }

    public String getDeveloperPayload() {
        return this.mPayload;
    }
}
