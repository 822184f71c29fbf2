// Stand-in for the watch maker's shared database library (com.brirevan.database.ormlite.RxDao): the OrmLiteDao of an
// entity, with the same calls.
package com.brirevan.database.ormlite;

import android.content.Context;

public class RxDao<T> extends OrmLiteDao<T> {

    public RxDao(Context context, Class<T> clazz, String dbName) {
        super(context, clazz, dbName);
    }
}
