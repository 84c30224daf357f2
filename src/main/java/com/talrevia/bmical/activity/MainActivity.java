/*
 * Shows the main screen with a content fragment and a banner ad, and hides the ad when a premium
 * flag is set. The flag is first read from the "saved" preferences under "ispremium" and applied
 * at once, so the screen matches the last known state. setupIab then starts the billing helper
 * and, if setup succeeds, queries the remove-ads SKU. mGotInventoryListener turns the result into
 * mIsPremium, saves it and applies it again. UpgradeActivity writes the same preference key, which
 * is why onRestart reloads it.
 */
package com.talrevia.bmical.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talrevia.bmical.R;
import com.talrevia.bmical.fragment.MainFragment;
import com.talrevia.bmical.util.IabHelper;
import com.talrevia.bmical.util.IabResult;
import com.talrevia.bmical.util.Inventory;
import com.talrevia.bmical.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private final String ITEM_SKU = "com.talrevia.bmical.remove.ads";
    private AdView mAdView;
    private IabHelper mHelper;
    private boolean mIsPremium;
    private RelativeLayout adsContainer;
    private ImageView btnUpgrade;
    private LinearLayout blankLayout;
    private Purchase purchaseOwned;
    private String TAG;
    private final String base64EncodedPublicKey;
    /**
     * Assigned in the constructor. On success it stores the owned purchase, works out the flag,
     * saves it and updates the ads. On failure it does nothing, so the cached value from loadData
     * stays in effect.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

    public MainActivity() {
        this.base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        this.TAG = "in_app_billing";
        this.mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (!result.isFailure()) {
                    MainActivity mainActivity = MainActivity.this;
                    mainActivity.purchaseOwned = inventory.getPurchase("com.talrevia.bmical.remove.ads");
                    Purchase premiumPurchase = inventory.getPurchase("com.talrevia.bmical.remove.ads");
                    // If no purchase exists for the SKU, this is false and the ads are shown. For
                    // example, an empty inventory gives mIsPremium false, then saveData(false),
                    // then loadAdmob.
                    MainActivity.this.mIsPremium = premiumPurchase != null && MainActivity.this.verifyDeveloperPayload(premiumPurchase);
                    MainActivity.this.saveData(Boolean.valueOf(MainActivity.this.mIsPremium));
                    MainActivity.this.CheckPremium();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // loadData and initInstances must both run before CheckPremium, which reads mIsPremium and
        // touches mAdView and blankLayout; without them it would see a stale flag or null views.
        loadData();
        initInstances();
        CheckPremium();
        setupIab();
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentContainer, MainFragment.newInstance()).commit();
        }
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        // This needs btnUpgrade, which initInstances has already looked up.
        setEvents();
    }

    /**
     * Builds a new helper on each call, including from onRestart. The inventory query runs only
     * when setup succeeds. An IabAsyncInProgressException is printed and the query is skipped,
     * which leaves the cached flag unchanged.
     */
    private void setupIab() {
        this.mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    try {
                        List<String> additionalSkuList = new ArrayList<>();
                        additionalSkuList.add("com.talrevia.bmical.remove.ads");
                        MainActivity.this.mHelper.queryInventoryAsync(true, additionalSkuList, null, MainActivity.this.mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at each result, and only results it does not claim
        // reach the superclass.
        if (!this.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    private void setEvents() {
        this.btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.startActivity(new Intent(MainActivity.this.getApplicationContext(), UpgradeActivity.class));
            }
        });
    }

    /**
     * Depends only on mIsPremium, so it must be called after loadData or the inventory listener
     * has set the flag.
     */
    private void CheckPremium() {
        if (this.mIsPremium) {
            hideAdmob();
        } else {
            loadAdmob();
        }
    }

    /**
     * The ad view and the blank spacer are shown together, and each call builds and loads a new ad
     * request.
     */
    private void loadAdmob() {
        this.mAdView.setVisibility(View.VISIBLE);
        this.blankLayout.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);
    }

    /**
     * GONE rather than INVISIBLE, so neither view keeps its layout space.
     */
    private void hideAdmob() {
        this.mAdView.setVisibility(View.GONE);
        this.blankLayout.setVisibility(View.GONE);
    }

    private void initInstances() {
        this.mAdView = findViewById(R.id.adView);
        this.btnUpgrade = findViewById(R.id.btnUpgrade);
        this.adsContainer = findViewById(R.id.adsContainer);
        this.blankLayout = findViewById(R.id.blankLayout);
    }

    /**
     * Mode 0 is private mode. apply() writes asynchronously, so a loadData that follows soon in
     * the same process still reads the new value from memory.
     */
    void saveData(Boolean data) {
        SharedPreferences.Editor spe = getApplicationContext().getSharedPreferences("saved", 0).edit();
        spe.putBoolean("ispremium", data.booleanValue());
        spe.apply();
    }

    /**
     * Defaults to false when nothing has been saved, so a first launch shows ads until the
     * inventory query says otherwise.
     */
    void loadData() {
        this.mIsPremium = getApplicationContext().getSharedPreferences("saved", 0).getBoolean("ispremium", false);
    }

    @Override
    protected void onRestart() {
        // Reloads the flag because UpgradeActivity may have saved a purchase while this activity
        // was stopped, then queries the billing helper again.
        loadData();
        CheckPremium();
        setupIab();
        super.onRestart();
    }
}
