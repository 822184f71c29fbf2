// Stand-in for the watch maker's domain service (com.brirevan.domain.DomainManager): the domain id and data-center
// code the maker's cloud assigns. Here they come from the "domain_manager" preferences file (keys domain_id and
// data_center_code), which a setup step may fill; unset values answer null, as when the cloud gave none.
package com.brirevan.domain;

import android.content.Context;
import android.content.SharedPreferences;

public class DomainManager {
    private static volatile DomainManager sInstance;

    private final SharedPreferences mPreferences;

    private DomainManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = app.getSharedPreferences("domain_manager", Context.MODE_PRIVATE);
    }

    public static DomainManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DomainManager.class) {
                if (sInstance == null) {
                    sInstance = new DomainManager(context);
                }
            }
        }
        return sInstance;
    }

    public String getDomainId() {
        return mPreferences.getString("domain_id", null);
    }

    public String getDataCenterCode() {
        return mPreferences.getString("data_center_code", null);
    }

    public String getRegion() {
        return getDataCenterCode();
    }
}
