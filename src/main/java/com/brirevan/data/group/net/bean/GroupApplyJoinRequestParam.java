package com.brirevan.data.group.net.bean;

public class GroupApplyJoinRequestParam {
}
