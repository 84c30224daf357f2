/*
 * Robolectric tests of the main screen: its toolbar, upgrade button, ad area and BMI fragment,
 * whether the banner shows according to the saved premium flag, how the billing service's answer
 * overwrites that flag, and the way to the upgrade screen and back. Each test builds its activity
 * fresh, and Robolectric starts each test with a new application, so the flag is false unless a
 * test saves it first.
 */
package com.talrevia.bmical.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrevia.bmical.R;
import com.talrevia.bmical.Store;
import com.talrevia.bmical.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarUpgradeButtonAdAreaAndBmiScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpgrade).getVisibility());
        assertNotNull(activity.findViewById(R.id.adsContainer));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof MainFragment);
    }

    @Test
    public void unpaidUserSeesTheBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView adView = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blankLayout).getVisibility());
        // The banner must have received some text, which shows that an ad was requested.
        assertFalse(adView.getText().toString().isEmpty());
    }

    @Test
    public void premiumUserSeesNoBanner() {
        // The flag is saved before the build so the activity reads it as it starts.
        Store.savePremium(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.blankLayout).getVisibility());
    }

    @Test
    public void storeAnswerIsSavedAndShowsAdsAtStartAndOnRestart() {
        // Binding before the build lets the activity reach the billing service, whose purchase
        // list is empty.
        Store.bind();
        Store.savePremium(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the flag to turn false proves the service's "nothing owned" answer was saved
        // over the true saved just above.
        Store.await(() -> !Store.premium());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.adView).getVisibility());
        Store.savePremium(true);
        // Saving true again and cycling through restart means the second wait passes only if the
        // answer is fetched and saved again after the restart.
        controller.pause().stop().restart().start().resume();
        Store.await(() -> !Store.premium());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.blankLayout).getVisibility());
    }

    @Test
    public void upgradeButtonOpensUpgradeScreenWhoseUpArrowClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnUpgrade).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), started.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, started).setup().get();
        // android.R.id.home is the toolbar's up arrow.
        shadowOf(upgrade).clickMenuItem(android.R.id.home);
        assertTrue(upgrade.isFinishing());
    }
}
