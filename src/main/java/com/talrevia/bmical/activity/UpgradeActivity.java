package com.talrevia.bmical.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talrevia.bmical.R;
import com.talrevia.bmical.util.IabHelper;
import com.talrevia.bmical.util.IabResult;
import com.talrevia.bmical.util.Inventory;
import com.talrevia.bmical.util.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Sells the remove-ads item and, once it is owned, replaces the purchase button with a thank-you
 * button. onCreate applies the cached "ispremium" flag, then starts the billing helper and, if
 * setup succeeds, queries the SKU. The inventory listener puts the price on the purchase button
 * and saves the refreshed flag. A click launches the purchase flow with RC_REQUEST and payload,
 * and onActivityResult passes results to the helper first. On a successful purchase of the SKU,
 * mPurchaseFinishedListener saves true and switches the UI. The helper is disposed in onDestroy.
 */
public class UpgradeActivity extends AppCompatActivity {
    private final String ITEM_SKU = "com.talrevia.bmical.remove.ads";
    private Button btnConsumed;
    private Button btnPurchase;
    private Button btnThankYou;
    private RelativeLayout layoutButton;
    private IabHelper mHelper;
    private boolean mIsPremium;
    private Purchase purchaseOwned;
    private String TAG;
    private final String base64EncodedPublicKey;
    private String payload;
    /**
     * The request code 1001 is passed to launchPurchaseFlow so that handleActivityResult can match
     * the returning result.
     */
    private int RC_REQUEST;

    public UpgradeActivity() {
        this.TAG = "in_app_billing";
        this.base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        this.payload = "YOUR_DEVELOPER_PAYLOAD";
        this.RC_REQUEST = 1001;
        this.mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // The && short-circuits, so purchase.getSku() is read only when the result is not
                // a failure. Only this SKU sets the flag.
                if (!result.isFailure() && purchase.getSku().equals("com.talrevia.bmical.remove.ads")) {
                    // The literal true is autoboxed to the Boolean that saveData takes.
                    UpgradeActivity.this.saveData(true);
                    UpgradeActivity.this.updateUIPurchase();
                }
            }
        };
        this.mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (!result.isFailure()) {
                    UpgradeActivity.this.purchaseOwned = inventory.getPurchase("com.talrevia.bmical.remove.ads");
                    // The price text from the inventory's SKU details becomes the purchase button
                    // label.
                    String price = inventory.getSkuDetails("com.talrevia.bmical.remove.ads").getPrice();
                    UpgradeActivity.this.btnPurchase.setText(price);
                    Purchase premiumPurchase = inventory.getPurchase("com.talrevia.bmical.remove.ads");
                    UpgradeActivity.this.mIsPremium = premiumPurchase != null && UpgradeActivity.this.verifyDeveloperPayload(premiumPurchase);
                    UpgradeActivity.this.saveData(Boolean.valueOf(UpgradeActivity.this.mIsPremium));
                    // Only a true flag changes the layout, and a false result leaves the purchase
                    // button as it is.
                    if (UpgradeActivity.this.mIsPremium) {
                        UpgradeActivity.this.updateUIPurchase();
                    }
                }
            }
        };
    }

    /**
     * Has no initializer. The constructor assigns it before any click or billing callback can use
     * it.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        loadData();
        setupToolbar();
        initInstances();
        // The cached flag is applied before billing setup so that a returning buyer sees the
        // thank-you state at once. This needs the views from initInstances.
        if (this.mIsPremium) {
            updateUIPurchase();
        }
        // Created here and released in onDestroy, where it is then set to null.
        this.mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    try {
                        List<String> additionalSkuList = new ArrayList<>();
                        additionalSkuList.add("com.talrevia.bmical.remove.ads");
                        UpgradeActivity.this.mHelper.queryInventoryAsync(true, additionalSkuList, null, UpgradeActivity.this.mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // If another helper operation is in progress, IabAsyncInProgressException is printed and
        // no purchase flow starts.
        this.btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    UpgradeActivity.this.mHelper.launchPurchaseFlow(UpgradeActivity.this, "com.talrevia.bmical.remove.ads", UpgradeActivity.this.RC_REQUEST, UpgradeActivity.this.mPurchaseFinishedListener, UpgradeActivity.this.payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initInstances() {
        this.btnPurchase = findViewById(R.id.btnPurchase);
        this.btnThankYou = findViewById(R.id.btnThankYou);
        this.layoutButton = findViewById(R.id.layoutButton);
    }

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    void saveData(Boolean data) {
        SharedPreferences.Editor spe = getApplicationContext().getSharedPreferences("saved", 0).edit();
        spe.putBoolean("ispremium", data.booleanValue());
        spe.apply();
    }

    void loadData() {
        this.mIsPremium = getApplicationContext().getSharedPreferences("saved", 0).getBoolean("ispremium", false);
    }

    /**
     * The thank-you button is shown but made non-clickable, so it acts only as a label.
     */
    private void updateUIPurchase() {
        this.btnPurchase.setVisibility(View.GONE);
        this.btnThankYou.setVisibility(View.VISIBLE);
        this.btnThankYou.setClickable(false);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar just above. The resulting up arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Every other item is also reported as handled by returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper is set in onCreate, before any purchase result can arrive here.
        if (!this.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips dispose when no helper exists, and clearing the field afterwards
        // stops a disposed helper from being used again.
        if (this.mHelper != null) {
            try {
                this.mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        this.mHelper = null;
    }
}
