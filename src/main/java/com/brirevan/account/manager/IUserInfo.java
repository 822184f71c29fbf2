package com.brirevan.account.manager;

/**
 * Methods that take or return a watch's user id. initUserInfo should run before the name getters.
 */
public interface IUserInfo {
    /**
     * 现在的userId实则就是原来的watchId
     *
     * @return userId
     */
    String getUserId2();

    void setUserId2(String userId);

    /**
     * 默认值为DEFAULT_IM_ACCOUNT
     *
     * @return 返回
     */
    long getImAccountId2();

    String getName2();

    void setName2(String name);

    String getRealName2();

    void setRealName2(String realName);

    String getBindNumber2();

    String getLocalIconPath();

    String getOpenID();

    void initUserInfo2();

    void initImAccountInfo2();
}
