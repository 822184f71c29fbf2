// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): reads the costume catalogue from the
// database that VirtualSelfInitManager was given; null before that or when not found.
package com.brirevan.virtualselfapi.manager;

import android.content.Context;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.virtualselfapi.bean.db.DbCostume;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class VirtualSelfDBServeImpl {

    private static final String TAG = "VirtualSelfDBServeImpl";
    private static final VirtualSelfDBServeImpl INSTANCE = new VirtualSelfDBServeImpl();

    public static VirtualSelfDBServeImpl getInstance() {
        return INSTANCE;
    }

    public DbCostume getCostume(int id) {
        VirtualSelfInitManager init = VirtualSelfInitManager.getInstance();
        Context context = init.getContext();
        if (context == null) {
            LogUtil.w(TAG, "getCostume before initData");
            return null;
        }
        try {
            Dao<DbCostume, Integer> dao = DatabaseHelper.getInstance(context, init.getDbName()).getDao(DbCostume.class);
            return dao.queryForId(id);
        } catch (SQLException | RuntimeException e) {
            LogUtil.w(TAG, "getCostume " + id + ": " + e);
            return null;
        }
    }
}
