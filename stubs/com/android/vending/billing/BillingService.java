// Stand-in for the app store's in-app billing service (not the real one). It answers unpaid:
// the user owns nothing, and its purchase screen gives the answer "user cancelled" (no payment taken).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingService extends Service {
    static final String SKU = "com.talrevia.bmical.remove.ads";
    /**
     * A fixed detail string with a fixed price for the one product, where the real store answers
     * from its own catalogue.
     */
    static final String DETAILS = "{\"productId\":\"" + SKU + "\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"Remove Ads\"}";

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> list = new ArrayList<>();
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    if (SKU.equals(sku)) {
                        list.add(DETAILS);
                    }
                }
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("DETAILS_LIST", list);
                return b;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Always reports that the user owns nothing, with empty lists, unlike the real
                // store, which lists the user's purchases.
                Bundle b = new Bundle();
                b.putInt("RESPONSE_CODE", 0);
                b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return b;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle b = new Bundle();
                if (!SKU.equals(sku)) {
                    b.putInt("RESPONSE_CODE", 4);
                    return b;
                }
                // The purchase screen; its answer when no payment is taken: user cancelled.
                Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", 1);
                // This buy intent takes no payment: it carries the answer "user cancelled"
                // instead.
                b.putInt("RESPONSE_CODE", 0);
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0, screen, PendingIntent.FLAG_IMMUTABLE));
                return b;
            }
        };
    }
}
