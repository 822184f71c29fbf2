// Stand-in for the watch maker's account library (com.brirevan.system.account): the watch's IM
// account, kept as JSON in the account's "imAccountInfo" column.
package com.brirevan.system.account.bean;

public class ImAccountInfo {

    private Long imAccountId;

    public Long getImAccountId() {
        return imAccountId;
    }

    @Override
    public String toString() {
        return "ImAccountInfo{imAccountId=" + imAccountId + '}';
    }
}
