/*
 * Gets and sets an entity's fields by name, and lists the field names.
 */
package com.brirevan.lib.datamanager.cache;

import java.util.List;

public interface FieldAccessHelper<T> {

    void set(T t, String fieldName, Object value);

    Object get(T t, String fieldName);

    List<String> getFields();
}
