/*
 * Plays the game's side in one Robolectric run. It makes an activity the current Unity activity
 * and puts a Facebook install-referrer provider with one row on the device. It then drives billing
 * setup, a purchase, a restore and the install-referrer lookup in turn. Each step is followed by
 * idling the main looper, because store answers and callbacks are posted there. Callbacks and logs
 * are printed, not asserted.
 */
package com.ixberia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.katana.provider.InstallReferrerProvider;
import com.ixberia.google.installreferrer.GooglePlayInstallReferrer;
import com.ixberia.google.purchasing.GoogleBilling;
import com.ixberia.google.purchasing.IBilling;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Does the Unity game's part, since Unity is not here: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    private static final String FACEBOOK_PROVIDER = "com.facebook.katana.provider.InstallReferrerProvider";

    @Test
    public void run() throws Exception
    {
        // Sends Robolectric's captured log to stdout, so the plug-in's Log.d lines appear next to
        // the printed callbacks.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppTools.GetActivity returns this field, so it must be set before any plug-in call.
        UnityPlayer.currentActivity = activity;

        // The Facebook app on the device, with a referrer for this game's app id
        ProviderInfo info = new ProviderInfo();
        info.authority = FACEBOOK_PROVIDER;
        info.packageName = "com.facebook.katana";
        info.name = InstallReferrerProvider.class.getName();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.setupContentProvider(InstallReferrerProvider.class, FACEBOOK_PROVIDER);
        ContentValues row = new ContentValues();
        // Stored percent-encoded; GooglePlayInstallReferrerTest shows a value like this reaching
        // Unity decoded.
        row.put("install_referrer", "utm_source%3Dfacebook%26campaign%3Dwinter%20sale");
        row.put("is_ct", 1);
        row.put("actual_timestamp", System.currentTimeMillis());
        // The last path segment is the app id that owns the row; Init must be given the same id to
        // find it.
        activity.getContentResolver().insert(Uri.parse("content://" + FACEBOOK_PROVIDER + "/1234567890"), row);

        String config = "[{\"id\":\"gems_100\",\"type\":\"Consumable\"},"
                + "{\"id\":\"remove_ads\",\"type\":\"NonConsumable\"},"
                + "{\"id\":\"vip_month\",\"type\":\"Subscription\"}]";
        // resetNon 0 leaves owned non-consumables alone. GoogleBillingTest shows that 1 consumes
        // them at setup without verification.
        GoogleBilling.getInstance().initialize(config, new PrintingBilling(), 0);
        idle();
        // The store is not switched to pay here, and GoogleBillingTest shows such a flow ends in
        // OnPurchaseFailed with USER_CANCELED.
        GoogleBilling.getInstance().BuyProduct("gems_100", "account-42");
        idle();
        GoogleBilling.getInstance().RestoreTransactions();
        idle();
        // The same id as the row's path segment, so the lookup finds the row and sends its
        // referrer decoded.
        new GooglePlayInstallReferrer().Init("1234567890");
        idle();
    }

    private static void idle()
    {
        // Advances the main looper one second. This runs every posted answer and callback,
        // including those they post in turn within that second, such as the one-second retries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The game's side of the billing callbacks: it prints each one. */
    private static class PrintingBilling implements IBilling
    {
        public void ShowLog(String msg)
        {
            System.out.println("ShowLog: " + msg);
        }

        public void OnInitSuc(String json)
        {
            System.out.println("OnInitSuc: " + json);
        }

        public void OnInitFailed(String msg)
        {
            System.out.println("OnInitFailed: " + msg);
        }

        public void OnVerification(String json)
        {
            System.out.println("OnVerification: " + json);
        }

        public void OnPurchaseSuc(String json)
        {
            System.out.println("OnPurchaseSuc: " + json);
        }

        public void OnPurchaseFailed(String productId, String msg)
        {
            System.out.println("OnPurchaseFailed: " + productId + " " + msg);
        }
    }
}
