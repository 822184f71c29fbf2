/*
 * Reply from the intercom group query, pairing the group configuration with the group the caller
 * is in now. Either may be null when the reply leaves it out, and toString prints each through its
 * own toString.
 */
package com.brirevan.data.group.net.bean.intercom;

public class RespIntercomGroupQuery {

    /** 群配置 */
    private IntercomGroupConfig groupConfig;

    /** 当前所在群 */
    private IntercomGroupInfo nowGroupInfo;

    public IntercomGroupConfig getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(IntercomGroupConfig groupConfig) {
        this.groupConfig = groupConfig;
    }

    public IntercomGroupInfo getNowGroupInfo() {
        return nowGroupInfo;
    }

    public void setNowGroupInfo(IntercomGroupInfo nowGroupInfo) {
        this.nowGroupInfo = nowGroupInfo;
    }

    @Override
    public String toString() {
        return "RespIntercomGroupQuery{" +
                "groupConfig=" + groupConfig +
                ", nowGroupInfo=" + nowGroupInfo +
                '}';
    }

}
