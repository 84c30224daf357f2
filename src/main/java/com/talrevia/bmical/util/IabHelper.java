/*
 * Wraps the phone store's in-app billing service for one-time ("inapp") products. startSetup binds
 * the service and reports whether billing is supported; the other calls need that setup to have
 * connected, because they use mService directly. queryInventoryAsync pages through owned purchases
 * on a worker thread, checks each signature against the RSA public key, optionally fetches SKU
 * details, and reports on the main thread. launchPurchaseFlow starts the store's buy screen, and
 * its answer arrives only when the activity forwards onActivityResult to handleActivityResult.
 * mAsyncInProgress lets one query or purchase run at a time, and dispose refuses to unbind while
 * one does.
 */
package com.talrevia.bmical.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    // Store response codes used here; the helper's own codes are negative.
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ERR_NO_SERVICE = -1;
    public static final int ERR_REMOTE = -2;
    public static final int ERR_BAD_RESPONSE = -3;
    public static final int ERR_VERIFY = -4;
    public static final int ERR_SEND_INTENT = -5;

    /**
     * Holds the application context, so the helper does not keep an Activity alive; dispose sets
     * it to null, after which startSetup would throw a NullPointerException.
     */
    private Context mContext;
    private final String mPackageName;
    private final String mPublicKey;
    private ServiceConnection mConnection;
    /**
     * Null until onServiceConnected and again after a disconnect or dispose; a query or purchase
     * started then hits a null dereference, which their catch blocks turn into ERR_REMOTE.
     */
    private IInAppBillingService mService;
    /**
     * Set by startAsync and cleared on the main thread by the query's posted runnable or by
     * finishPurchase; while set, new queries, purchases and dispose throw
     * IabAsyncInProgressException.
     */
    private boolean mAsyncInProgress;
    private int mRequestCode;
    /**
     * Non-null only while a purchase is pending; finishPurchase clears it, so a repeated activity
     * result with the same request code is ignored.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.mContext = context.getApplicationContext();
        this.mPackageName = context.getPackageName();
        this.mPublicKey = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        this.mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IabResult result;
                mService = IInAppBillingService.Stub.asInterface(binder);
                if (mService == null) {
                    result = new IabResult(ERR_NO_SERVICE, "Billing service unavailable");
                } else {
                    try {
                        // Asks about API version 3 for "inapp"; any non-zero store code is passed
                        // through unchanged, so the listener sees a failure carrying the store's
                        // own code.
                        int code = mService.isBillingSupported(3, mPackageName, "inapp");
                        result = new IabResult(code, code == OK ? "Setup successful" : "Billing not supported");
                    } catch (Exception e) {
                        result = new IabResult(ERR_REMOTE, "Error checking billing support");
                    }
                }
                // ServiceConnection callbacks run on the main thread, so the listener is called
                // there.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only clears the service; no listener is told, and later calls fail as described
                // for mService.
                mService = null;
            }
        };
        // The explicit package is needed because Android 5.0 and later refuse to bind implicit
        // service intents.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!this.mContext.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE)) {
            this.mConnection = null;
            // A refused bind reports failure synchronously, before startSetup returns, and
            // onServiceConnected never runs.
            listener.onIabSetupFinished(new IabResult(ERR_NO_SERVICE, "Billing service unavailable"));
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws before any thread starts, so a refused call leaves the running operation
        // untouched.
        startAsync();
        // The handler posts to the main looper, so the listener runs on the main thread whichever
        // thread called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The inventory goes to the listener even on failure, holding whatever was added
                // before the error.
                final Inventory inv = new Inventory();
                IabResult r;
                try {
                    r = queryInventory(querySkuDetails, moreItemSkus, inv);
                } catch (JSONException e) {
                    r = new IabResult(ERR_BAD_RESPONSE, "Bad response from billing service");
                } catch (Exception e) {
                    // Also catches the NullPointerException raised when moreItemSkus is null and
                    // SKU details are requested.
                    r = new IabResult(ERR_REMOTE, "Error querying inventory");
                }
                final IabResult result = r;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared just before the listener runs, so the listener may
                        // start another operation.
                        mAsyncInProgress = false;
                        listener.onQueryInventoryFinished(result, inv);
                    }
                });
            }
        }).start();
    }

    private IabResult queryInventory(boolean querySkuDetails, List<String> moreItemSkus, Inventory inv) throws Exception {
        String token = null;
        do {
            // The first page is requested with a null token; each later page passes the token
            // returned by the previous one.
            Bundle b = this.mService.getPurchases(3, this.mPackageName, "inapp", token);
            int code = b.getInt("RESPONSE_CODE");
            if (code != OK) {
                return new IabResult(code, "Error getting purchases");
            }
            ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are parallel: entry i of one is signed by entry i of
            // the other.
            for (int i = 0; i < data.size(); i++) {
                if (!verify(data.get(i), sigs.get(i))) {
                    // One bad signature ends the whole query, though purchases accepted from
                    // earlier entries stay in inv.
                    return new IabResult(ERR_VERIFY, "Signature verification failed");
                }
                Purchase p = new Purchase(data.get(i));
                // Keyed by SKU, so a later purchase of the same SKU replaces an earlier one.
                inv.purchases.put(p.getSku(), p);
            }
            token = b.getString("INAPP_CONTINUATION_TOKEN");
        } while (token != null);
        if (querySkuDetails) {
            // Owned SKUs plus moreItemSkus without duplicates: owned [a] and extra [a, b] give [a,
            // b].
            List<String> skus = new ArrayList<>(inv.purchases.keySet());
            for (String sku : moreItemSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
            int code = querySkuDetails(skus, inv);
            if (code != OK) {
                return new IabResult(code, "Error getting SKU details");
            }
        }
        return new IabResult(OK, "Inventory refreshed");
    }

    private int querySkuDetails(List<String> skus, Inventory inv) throws Exception {
        // With nothing to ask about, no remote call is made and OK is returned.
        if (skus.isEmpty()) {
            return OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle b = this.mService.getSkuDetails(3, this.mPackageName, "inapp", query);
        int code = b.getInt("RESPONSE_CODE");
        if (code == OK) {
            // A non-OK code leaves details empty and is returned for the caller to report.
            for (String json : b.getStringArrayList("DETAILS_LIST")) {
                SkuDetails d = new SkuDetails(json);
                inv.details.put(d.sku, d);
            }
        }
        return code;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        startAsync();
        // Stored before the remote call so every failure path through finishPurchase finds the
        // listener.
        this.mRequestCode = requestCode;
        this.mPurchaseListener = listener;
        try {
            // The payload goes to the store and comes back in the purchase JSON, where Purchase
            // reads it as developerPayload.
            Bundle b = this.mService.getBuyIntent(3, this.mPackageName, sku, "inapp", payload);
            int code = b.getInt("RESPONSE_CODE");
            if (code != OK) {
                finishPurchase(new IabResult(code, "Unable to buy item"), null);
                return;
            }
            PendingIntent pi = b.getParcelable("BUY_INTENT");
            // The busy flag stays set until the result comes back through handleActivityResult
            // with this request code.
            act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            finishPurchase(new IabResult(ERR_SEND_INTENT, "Failed to send intent"), null);
        } catch (Exception e) {
            finishPurchase(new IabResult(ERR_REMOTE, "Error starting purchase"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False lets the caller handle results meant for others, and also when no purchase is
        // pending.
        if (requestCode != this.mRequestCode || this.mPurchaseListener == null) {
            return false;
        }
        if (data == null) {
            finishPurchase(new IabResult(ERR_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK.
        int code = data.getIntExtra("RESPONSE_CODE", OK);
        String json = data.getStringExtra("INAPP_PURCHASE_DATA");
        String sig = data.getStringExtra("INAPP_DATA_SIGNATURE");
        IabResult result;
        Purchase purchase = null;
        // Success needs RESULT_OK, a store code of 0 and both the data and its signature.
        if (resultCode == Activity.RESULT_OK && code == OK && json != null && sig != null) {
            if (!verify(json, sig)) {
                result = new IabResult(ERR_VERIFY, "Signature verification failed");
            } else {
                try {
                    purchase = new Purchase(json);
                    result = new IabResult(OK, "Purchase successful");
                } catch (JSONException e) {
                    result = new IabResult(ERR_BAD_RESPONSE, "Bad purchase data");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with missing data: a store code of 0 becomes ERR_BAD_RESPONSE, while a
            // code of 7 stays 7.
            result = new IabResult(code == OK ? ERR_BAD_RESPONSE : code, "Purchase failed");
        } else {
            // Any other result code, such as RESULT_CANCELED, counts as USER_CANCELED, whatever
            // the store code says.
            result = new IabResult(USER_CANCELED, "User cancelled");
        }
        finishPurchase(result, purchase);
        return true;
    }

    public void dispose() throws IabAsyncInProgressException {
        if (this.mAsyncInProgress) {
            throw new IabAsyncInProgressException();
        }
        // The connection is null when setup never ran or its bind was refused, so there is nothing
        // to unbind.
        if (this.mConnection != null) {
            this.mContext.unbindService(this.mConnection);
        }
        this.mConnection = null;
        this.mService = null;
        this.mContext = null;
        this.mPurchaseListener = null;
    }

    private void startAsync() throws IabAsyncInProgressException {
        if (this.mAsyncInProgress) {
            throw new IabAsyncInProgressException();
        }
        this.mAsyncInProgress = true;
    }

    private void finishPurchase(IabResult result, Purchase purchase) {
        // The listener is read and cleared before the call, so it can start a new purchase at
        // once.
        OnIabPurchaseFinishedListener listener = this.mPurchaseListener;
        this.mPurchaseListener = null;
        this.mAsyncInProgress = false;
        listener.onIabPurchaseFinished(result, purchase);
    }

    private boolean verify(String data, String signature) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            // The key is decoded from base64 X.509 form on every call.
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(this.mPublicKey, Base64.DEFAULT))));
            s.update(data.getBytes("UTF-8"));
            return s.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, including a malformed key, bad base64 or a wrong signature, counts as
            // not verified.
            return false;
        }
    }
}
