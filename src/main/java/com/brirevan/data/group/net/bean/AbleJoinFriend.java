package com.brirevan.data.group.net.bean;

import java.util.List;

/**
 * 可以加入群的好友
 */
public class AbleJoinFriend {

    private List<FriendsBean> friends;

    public static class FriendsBean {
    }
}
