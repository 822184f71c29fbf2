// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): one costume of the virtual-self catalogue
// (OrmLite table in the app's database); type 4 is a background.
package com.brirevan.virtualselfapi.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "virtual_costume")
public class DbCostume {

    @DatabaseField(id = true, columnName = "id")
    private int id;

    @DatabaseField(columnName = "type")
    private int type;

    @DatabaseField(columnName = "url")
    private String url;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DbCostume{id=" + id + ", type=" + type + ", url='" + url + "'}";
    }
}
