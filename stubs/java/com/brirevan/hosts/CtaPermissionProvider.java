// Stand-in for the watch program that keeps whether the user has agreed to the chat app's privacy
// statement: its content provider (authority com.brirevan.osweichat.WeiChatCtaPermissionProvider) that
// CtaPermissionHelper and OsCtaPermissionHelper call. "isDeclare" answers key_is_Declare, "setDeclare"
// records the user's agreement. The answer before that is the seed's "privacyAgreed" (Hosts.start).
package com.brirevan.hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class CtaPermissionProvider extends ContentProvider {

    public static final String AUTHORITY = "com.brirevan.osweichat.WeiChatCtaPermissionProvider";
    private static final String METHOD_IS_DECLARE = "isDeclare";
    private static final String KEY_IS_DECLARE = "key_is_Declare";
    private static final String METHOD_SET_DECLARE = "setDeclare";
    private static final String PACKAGE = "com.brirevan.osweichat";

    private static volatile boolean declared = true;

    static void load(boolean agreed) {
        declared = agreed;
    }

    /** The provider as the package manager lists it. */
    public static ProviderInfo info() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = AUTHORITY;
        info.packageName = PACKAGE;
        info.exported = true;
        return info;
    }

    /** Attaches a provider built outside a framework to the context that will call it. */
    public static CtaPermissionProvider attach(Context context) {
        CtaPermissionProvider provider = new CtaPermissionProvider();
        provider.attachInfo(context, info());
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_SET_DECLARE.equals(method)) {
            declared = true;
        } else if (!METHOD_IS_DECLARE.equals(method)) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_DECLARE, declared);
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
