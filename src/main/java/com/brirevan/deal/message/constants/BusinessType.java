/*
 * Holds two int codes that tell a family request apart from a friend request.
 */
package com.brirevan.deal.message.constants;

public interface BusinessType {

    /**
     * 请求类型-家庭关系
     */
    int BUSINESS_TYPE_FAMILY = 0;

    /**
     * 请求类型-好友关系
     */
    int BUSINESS_TYPE_FRIEND = 1;

}
