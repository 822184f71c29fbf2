// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): adds its tables to an app's database.
package com.brirevan.virtualselfapi.helper;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.virtualselfapi.bean.db.DbCostume;

public class VirtualSelfDbHelper {

    public static void registerTable(DatabaseHelper databaseHelper) {
        databaseHelper.registerTable(DbCostume.class);
    }
}
