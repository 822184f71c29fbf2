// Stand-in for the watch launcher's plug-in API (com.brirevan.plugin.api): the host's side, which
// a plug-in calls with a message type and its arguments.
package com.brirevan.plugin.api.mix;

public interface IMessageCallback {

    Object callback(int type, Object... params);
}
