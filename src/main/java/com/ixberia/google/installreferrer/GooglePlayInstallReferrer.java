/*
 * Looks up an install-referrer string for the id given to Init and reports it through
 * AppTools.CallUnity under the key "InstallReferrer". It tries three install-referrer
 * content-provider authorities in a fixed order, queries the first one that resolves with the id
 * as the last path segment, and reports the URL-decoded referrer. A missing id, no resolvable
 * provider, an empty cursor or any exception inside the query all report an empty string instead.
 * Init must run before Test, because it sets the activity and id and then calls Test straight
 * away.
 */
package com.ixberia.google.installreferrer;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.ixberia.sdk.AppTools;

import java.net.URLDecoder;

/**
 * 通过Facebook/Instagram的InstallReferrerProvider获取安装参数,结果回调给Unity
 */

public class GooglePlayInstallReferrer
{
    /**
     * Tag that ShowLog passes to AppTools.ShowLog with every message.
     */
    private static String TAG = "==Google Play Install Referrer";

    /**
     * Set only by Init; if Test ran with a non-empty id while this was null, the
     * NullPointerException would be caught and an empty referrer reported.
     */
    private Activity _activity;

    String referrer = "";

    //facebook id
    String FB_ID = "";

    public String Test()
    {
        // Without an id there is nothing to append to the provider URI, so the empty result is
        // sent at once and no provider is queried.
        if (FB_ID == null || FB_ID.isEmpty())
        {
            AppTools.CallUnity("InstallReferrer", "");
            return null;
        }

        Cursor cursor = null;
        try
        {
            // Only the install_referrer value ever reaches the caller; the other two columns are
            // read into locals.
            final String[] projection = new String[]{ //
                    "install_referrer", //
                    "is_ct", //
                    "actual_timestamp"};
            Uri installReferrerProviderUri;
            // The first authority that resolves wins, so when two are present the later ones are
            // never queried.
            if (_activity.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null)
            {
                installReferrerProviderUri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + FB_ID);
            }
            else if (_activity.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null)
            {
                installReferrerProviderUri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + FB_ID);
            }
            else if (_activity.getPackageManager().resolveContentProvider("com.facebook.lite.provider.InstallReferrerProvider", 0) != null)
            {
                installReferrerProviderUri = Uri.parse("content://com.facebook.lite.provider.InstallReferrerProvider/" + FB_ID);
            }
            else
            {
                AppTools.CallUnity("InstallReferrer", "");
                ShowLog("Not found InstallReferrerProvider");
                return null;
            }
            cursor = _activity.getContentResolver().query(installReferrerProviderUri, projection, null, null, null);
            // A null cursor or one with no rows counts as "no referrer"; the finally block still
            // closes a non-null empty cursor.
            if (null == cursor || !cursor.moveToFirst())
            {
                AppTools.CallUnity("InstallReferrer", "");
                ShowLog("ContentResolver().query is NULL");
                return null;
            }
            final int referrerIndex = cursor.getColumnIndex("install_referrer");
            final int actualInstallTimeIndex = cursor.getColumnIndex("actual_timestamp");
            final int isClickThroughIndex = cursor.getColumnIndex("is_ct");
            String referrer = cursor.getString(referrerIndex);
            final long actualinstallTimeMilliseconds = cursor.getLong(actualInstallTimeIndex);
            final int thru = cursor.getInt(isClickThroughIndex);

            // Decoding turns percent escapes and '+' back into plain text, e.g. "utm_source%3Dx+y"
            // becomes "utm_source=x y"; a null column value makes decode throw, which the catch
            // reports as "".
            referrer = URLDecoder.decode(referrer, "UTF-8");
            AppTools.CallUnity("InstallReferrer", referrer);
        }
        catch (Exception exc)
        {
            AppTools.CallUnity("InstallReferrer", "");
        }
        finally
        {
            // Runs for the early returns inside the try as well, so the cursor is closed on every
            // path out of the query.
            if (cursor != null) cursor.close();
        }

        // The result is delivered only through CallUnity; the method returns null on every path.
        return null;
    }

    public void Init(String fb_id)
    {
        _activity = AppTools.GetActivity();
        FB_ID = fb_id;
        Test();
    }

    /**
     * Each pair of hex characters becomes one byte, high digit first: "0aff" gives {10, -1}. An
     * odd-length string makes charAt(i + 1) throw StringIndexOutOfBoundsException on the last
     * pair.
     */
    public static byte[] hexStringToByteArray(String s)
    {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static void ShowLog(String msg)
    {
        AppTools.ShowLog(TAG, msg);
    }
}
