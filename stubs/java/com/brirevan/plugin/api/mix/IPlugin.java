// Stand-in for the watch launcher's plug-in API (com.brirevan.plugin.api): what the launcher calls
// on a plug-in it loads.
package com.brirevan.plugin.api.mix;

import android.content.Context;
import android.view.View;

public interface IPlugin {

    void contextInit(Context context);

    void registerCallback(IMessageCallback messageCallback);

    View getView();

    Object sendMessage(int msgCode, Object... objects);
}
