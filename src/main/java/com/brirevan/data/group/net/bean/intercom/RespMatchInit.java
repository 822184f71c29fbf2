package com.brirevan.data.group.net.bean.intercom;

/**
 * 初始化匹配的结果
 */
public class RespMatchInit {

    private String matchId;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }
}
