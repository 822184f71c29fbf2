/*
 * Callback IntercomGroupManager runs when the current group's expiry alarm fires, before it exits
 * the group.
 */
package com.brirevan.chat.group.intercom.manager;

public interface IntercomTimeOutListener {
    void onGroupTimeOut();
}
