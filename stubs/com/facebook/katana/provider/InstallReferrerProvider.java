/*
 * Stand-in for the referrer provider of the Facebook app (another app on the device, not rebuilt
 * here); the same class serves the Instagram and Facebook Lite authorities in tests. insert keeps
 * one row (install_referrer, is_ct, actual_timestamp) for the app id that ends the URI; query
 * answers that row, or no row.
 */
package com.facebook.katana.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class InstallReferrerProvider extends ContentProvider
{
    private static final String[] COLUMNS = {"install_referrer", "is_ct", "actual_timestamp"};

    private final Map<String, ContentValues> rows = new HashMap<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        rows.put(uri.getLastPathSegment(), new ContentValues(values));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        ContentValues row = rows.get(uri.getLastPathSegment());
        if (row != null)
        {
            cursor.addRow(new Object[]{row.get(COLUMNS[0]), row.get(COLUMNS[1]), row.get(COLUMNS[2])});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
