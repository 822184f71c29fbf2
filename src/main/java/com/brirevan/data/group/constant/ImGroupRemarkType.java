/*
 * Integer flags telling whether remarks are disabled or enabled.
 */
package com.brirevan.data.group.constant;

public interface ImGroupRemarkType {
    //禁用备注
    int DISABLED = 0;
    //启用备注
    int ENABLED = 1;
}
