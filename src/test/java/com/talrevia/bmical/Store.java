package com.talrevia.bmical;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

/** Plays the phone's store for the tests: binds its stand-in and waits for its answers. */
public final class Store {

    /** Registers the store's stand-in as the service bound for the billing intent. */
    public static void bind() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        BillingService service = Robolectric.setupService(BillingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", BillingService.class.getName()), service.onBind(intent));
    }

    /** Idles the main looper until the store's answer has landed, for five seconds at most. */
    public static void await(BooleanSupplier landed) {
        long end = System.currentTimeMillis() + 5000;
        while (!landed.getAsBoolean() && System.currentTimeMillis() < end) {
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the store's answer did not land", landed.getAsBoolean());
    }

    public static boolean premium() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("saved", 0).getBoolean("ispremium", false);
    }

    public static void savePremium(boolean premium) {
        RuntimeEnvironment.getApplication().getSharedPreferences("saved", 0).edit().putBoolean("ispremium", premium).commit();
    }
}
