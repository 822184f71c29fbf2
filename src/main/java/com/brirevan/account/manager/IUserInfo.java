/*
 * Declares access to one user's account data: user id, IM account id, display and real names, bind
 * number, local icon path and open id. Separate init methods set up the user info and the IM
 * account info, and only the user id and the names have setters.
 */
package com.brirevan.account.manager;

public interface IUserInfo {
    /**
     * 现在的userId实则就是原来的watchId
     *
     * @return userId
     */
    String getUserId();

    void setUserId(String userId);

    /**
     * 默认值为DEFAULT_IM_ACCOUNT
     *
     * @return 返回
     */
    long getImAccountId();

    String getName();

    void setName(String name);

    String getRealName();

    void setRealName(String realName);

    String getBindNumber();

    String getLocalIconPath();

    String getOpenID();

    void initUserInfo();

    void initImAccountInfo();
}
