/*
 * Checks the install-referrer lookup against referrer content providers set up on a Robolectric
 * device. It checks which app's provider is asked, how the stored referrer is decoded before it
 * reaches Unity, and what is sent and logged when a piece is missing; it also checks the
 * hex-to-bytes helper. Outcomes are read back from Robolectric's captured log: Unity messages
 * under the tag Unity, and the lookup's notes under its own tag.
 */
package com.ixberia.google.installreferrer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.facebook.katana.provider.InstallReferrerProvider;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayInstallReferrerTest
{
    private static final String FACEBOOK = "com.facebook.katana.provider.InstallReferrerProvider";
    private static final String INSTAGRAM = "com.instagram.contentprovider.InstallReferrerProvider";

    private Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-in reaches Android through AppTools.GetActivity, which returns this field.
        UnityPlayer.currentActivity = activity;
    }

    // Job 7: install referrer

    @Test
    public void facebookReferrerIsDecodedAndSentToUnity()
    {
        install(FACEBOOK, "1234", "utm_source%3Dfacebook%26ad%3Dwinter%20sale");

        new GooglePlayInstallReferrer().Init("1234");

        // The stored value is percent-encoded: %3D, %26 and %20 come out as =, & and a space.
        assertEquals(List.of("IxberiaSDK.InstallReferrer(utm_source=facebook&ad=winter sale)"), unityMessages());
    }

    @Test
    public void instagramIsAskedWhenFacebookIsMissing()
    {
        // Only Instagram's provider exists, so this passes only if the lookup falls back to it.
        install(INSTAGRAM, "1234", "utm_source%3Dinstagram");

        new GooglePlayInstallReferrer().Init("1234");

        assertEquals(List.of("IxberiaSDK.InstallReferrer(utm_source=instagram)"), unityMessages());
    }

    @Test
    public void eachMissingPieceGivesAnEmptyReferrerForItsOwnReason()
    {
        // An empty app id logs no note but still sends an empty referrer, the first of the three
        // messages checked at the end.
        new GooglePlayInstallReferrer().Init("");
        assertEquals(List.of(), referrerLogs());

        new GooglePlayInstallReferrer().Init("1234");
        assertEquals(List.of("Not found InstallReferrerProvider"), referrerLogs());

        // The provider now exists but holds a row only for other-app, so the query for 1234 comes
        // back null.
        install(FACEBOOK, "other-app", "utm_source%3Dfacebook");
        new GooglePlayInstallReferrer().Init("1234");
        assertEquals(List.of("Not found InstallReferrerProvider", "ContentResolver().query is NULL"), referrerLogs());

        // All three cases send the same empty referrer; only the notes tell them apart.
        assertEquals(List.of("IxberiaSDK.InstallReferrer()", "IxberiaSDK.InstallReferrer()", "IxberiaSDK.InstallReferrer()"), unityMessages());
    }

    @Test
    public void rowWithoutReferrerGivesEmptyReferrer()
    {
        // A null referrer column is sent as empty, not as the text null.
        install(FACEBOOK, "1234", null);

        new GooglePlayInstallReferrer().Init("1234");

        assertEquals(List.of("IxberiaSDK.InstallReferrer()"), unityMessages());
    }

    // Job 8: hex to bytes

    @Test
    public void hexStringGivesOneByteForTwoDigits()
    {
        // Each pair of hex digits gives one byte, in either case: 0a is 10, FF is -1 as a signed
        // byte, and 10 is 16.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x10}, GooglePlayInstallReferrer.hexStringToByteArray("0aFF10"));
    }

    /** Installs the provider app under authority, holding one referrer row for appId. */
    private void install(String authority, String appId, String referrer)
    {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        // The package name is the authority up to its last dot, so the Facebook authority gives
        // com.facebook.katana.
        info.packageName = authority.substring(0, authority.lastIndexOf('.'));
        info.name = InstallReferrerProvider.class.getName();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.setupContentProvider(InstallReferrerProvider.class, authority);

        ContentValues row = new ContentValues();
        row.put("install_referrer", referrer);
        row.put("is_ct", 1);
        row.put("actual_timestamp", 1700000000000L);
        // The last path segment is the app id the row belongs to.
        activity.getContentResolver().insert(Uri.parse("content://" + authority + "/" + appId), row);
    }

    private static List<String> unityMessages()
    {
        return messages("Unity");
    }

    private static List<String> referrerLogs()
    {
        return messages("==Google Play Install Referrer");
    }

    private static List<String> messages(String tag)
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            messages.add(item.msg);
        }
        return messages;
    }
}
