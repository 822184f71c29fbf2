// Stand-in for the watch maker's shared utils library (com.brirevan.utils.common.CollectionUtil, also imported as
// com.brirevan.database.ormlite.CollectionUtil and com.brirevan.bigdata.collector.utils.CollectionUtil).
package com.brirevan.utils.common;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
