/*
 * Robolectric tests of the upgrade screen against the bound billing service: the store's price
 * appears on the purchase button, a purchase answer that is not paid or not verified leaves the
 * premium flag and the buttons unchanged, and a user already marked premium sees the thank-you
 * button instead. Store.await runs the main looper until the service's answer lands.
 */
package com.talrevia.bmical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.talrevia.bmical.R;
import com.talrevia.bmical.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private UpgradeActivity startWithPrice() {
        Store.bind();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        Button purchase = activity.findViewById(R.id.btnPurchase);
        // "$0.99" is the price in the service's SKU details, so the wait ends only once the
        // details query has completed.
        Store.await(() -> purchase.getText().toString().equals("$0.99"));
        return activity;
    }

    /** Taps the purchase button and returns the purchase flow's request to the store. */
    private ShadowActivity.IntentSenderRequest buy(UpgradeActivity activity) {
        activity.findViewById(R.id.btnPurchase).performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Every purchase request is expected to use request code 1001.
        assertEquals(1001, request.requestCode);
        return request;
    }

    private void assertUnchanged(UpgradeActivity activity) {
        assertFalse(Store.premium());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPurchase).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnThankYou).getVisibility());
    }

    @Test
    public void showsTheStorePriceOnThePurchaseButton() {
        startWithPrice();
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        UpgradeActivity activity = startWithPrice();
        ShadowActivity.IntentSenderRequest request = buy(activity);
        // The intent started from the buy intent is the purchase screen, carrying RESPONSE_CODE 1.
        Intent purchaseScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sent to IabHelper.handleActivityResult, RESULT_OK with code 1 and no purchase data
        // yields code 1, USER_CANCELED, so nothing may change.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, purchaseScreen);
        assertUnchanged(activity);
    }

    @Test
    public void paidAnswerWithUnverifiedSignatureIsRefused() {
        UpgradeActivity activity = startWithPrice();
        ShadowActivity.IntentSenderRequest request = buy(activity);
        // The data is valid JSON for the right SKU, so only the signature check can refuse it,
        // giving ERR_VERIFY in IabHelper.verify.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.talrevia.bmical.remove.ads\",\"purchaseState\":0}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, paid);
        assertUnchanged(activity);
    }

    @Test
    public void premiumUserSeesTheThankYouButton() {
        Store.savePremium(true);
        // No store is bound here, so the saved flag alone decides which button shows.
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnPurchase).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnThankYou).getVisibility());
    }
}
