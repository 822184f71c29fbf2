// Stand-in for the watch's account app: its content provider (authority com.brirevan.system.account)
// that WatchAccountBase reads. /watchAccount gives one row of the watch's account (watch id, names,
// open id, IM account as JSON, bind number, app facts); /moduleSwitch gives the switch asked for
// with selection "id=?" (columns id, state, extra), and update on /moduleSwitch with "id=?" sets that
// switch's state (and extra), as the launcher does when the network-wide switches change. The rows
// come from the seed (Hosts.start).
package com.brirevan.hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountProvider extends ContentProvider {

    public static final String AUTHORITY = "com.brirevan.system.account";

    static final String[] ACCOUNT_COLUMNS = {"watchId", "name", "realName", "localIconPath", "openId", "imAccountInfo",
            "bindNumber", "encSwitch", "grey", "rsaPublicKey", "version"};
    static final String[] SWITCH_COLUMNS = {"id", "state", "extra"};

    private static volatile JsonObject account;
    private static final Map<String, String[]> SWITCHES = new LinkedHashMap<>();

    /**
     * Takes the seed's "watch" object and its "switches" list ({id, state, extra}).
     */
    static synchronized void load(JsonObject watch, Iterable<JsonElement> switches) {
        account = watch;
        SWITCHES.clear();
        for (JsonElement e : switches) {
            JsonObject s = e.getAsJsonObject();
            SWITCHES.put(s.get("id").getAsString(), new String[]{s.get("id").getAsString(), text(s, "state"), text(s, "extra")});
        }
    }

    /** Attaches a provider built outside a framework to the context that will read it. */
    public static AccountProvider attach(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        AccountProvider provider = new AccountProvider();
        provider.attachInfo(context, info);
        return provider;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getLastPathSegment();
        if ("watchAccount".equals(path)) {
            MatrixCursor cursor = new MatrixCursor(ACCOUNT_COLUMNS);
            if (account != null && account.has("watchId")) {
                JsonObject im = new JsonObject();
                im.add("imAccountId", account.get("imAccountId"));
                Object[] row = new Object[ACCOUNT_COLUMNS.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = "imAccountInfo".equals(ACCOUNT_COLUMNS[i]) ? im.toString() : text(account, ACCOUNT_COLUMNS[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        if ("moduleSwitch".equals(path)) {
            MatrixCursor cursor = new MatrixCursor(SWITCH_COLUMNS);
            for (Map.Entry<String, String[]> e : SWITCHES.entrySet()) {
                if (selectionArgs == null || selectionArgs.length == 0 || e.getKey().equals(selectionArgs[0])) {
                    cursor.addRow(e.getValue());
                }
            }
            return cursor;
        }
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
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!"moduleSwitch".equals(uri.getLastPathSegment()) || selectionArgs == null || selectionArgs.length == 0) {
            return 0;
        }
        String[] old = SWITCHES.get(selectionArgs[0]);
        String extra = values.containsKey("extra") ? values.getAsString("extra") : old == null ? null : old[2];
        SWITCHES.put(selectionArgs[0], new String[]{selectionArgs[0], values.getAsString("state"), extra});
        return 1;
    }
}
