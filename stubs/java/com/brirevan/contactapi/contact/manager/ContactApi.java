// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): the entry point
// that sets up the contact client once; the contacts themselves are read by ContactManager.
package com.brirevan.contactapi.contact.manager;

import android.content.Context;

public class ContactApi {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ContactManager.getInstance(appContext).init();
    }

    public static boolean isInitialized() {
        return appContext != null && ContactManager.getInstance(appContext).isInitialized();
    }
}
