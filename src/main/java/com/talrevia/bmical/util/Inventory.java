/*
 * Holds purchases and SKU details by SKU, filled by IabHelper's query through the package-private
 * maps; an absent SKU gives null.
 */
package com.talrevia.bmical.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, SkuDetails> details = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return this.purchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return this.details.get(sku);
    }
}
