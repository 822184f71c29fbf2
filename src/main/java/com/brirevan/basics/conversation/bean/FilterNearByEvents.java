/*
 * Pairs a list of nearby activities with an allDelete flag, as a holder built either empty or
 * through the two-argument constructor.
 */
package com.brirevan.basics.conversation.bean;

import com.brirevan.bean.dao.DbNearByActivity;

import java.util.List;

/**
 * description:
 *    附近有显示
 */
public class FilterNearByEvents {
    private List<DbNearByActivity> list;
    /**
     * Package-private, unlike list, so classes in this package can read and write it directly.
     */
    boolean allDelete;

    public List<DbNearByActivity> getList() {
        return list;
    }

    public void setList(List<DbNearByActivity> list) {
        this.list = list;
    }

    public boolean isAllDelete() {
        return allDelete;
    }

    public void setAllDelete(boolean allDelete) {
        this.allDelete = allDelete;
    }

    public FilterNearByEvents(List<DbNearByActivity> list, boolean allDelete) {
        this.list = list;
        this.allDelete = allDelete;
    }

    public FilterNearByEvents() {
    }

    @Override
    public String toString() {
        return "FilterNearByActivity{" +
                "list=" + list +
                ", allDelete=" + allDelete +
                '}';
    }
}
