package com.brirevan.data.group.net.bean.intercom;

/**
 * 没能加入对讲群的成员
 */
public class IntercomGroupFailMember {
}
