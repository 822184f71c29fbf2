// Stand-in for the watch maker's web library (com.brirevan.web): the cached address of a page of the maker's
// cloud, by page type (OrmLite table in the app's database).
package com.brirevan.web.client.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "web_url")
public class DbWebUrl {

    @DatabaseField(id = true, columnName = "type")
    private int type;

    @DatabaseField(columnName = "url")
    private String url;

    @DatabaseField(columnName = "updateTime")
    private long updateTime;

    public DbWebUrl() {
    }

    public DbWebUrl(int type, String url, long updateTime) {
        this.type = type;
        this.url = url;
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return url;
    }
}
