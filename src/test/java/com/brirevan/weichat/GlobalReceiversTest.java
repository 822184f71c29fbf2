package com.brirevan.weichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.basics.conversation.dao.BirthdayNoticeDbImpl;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.message.net.BirthdayNoticeHttpProxy;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.hosts.CloudServer;
import com.brirevan.switchs.module.ModuleSwitch;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.account.WatchAccountBase;
import java.util.List;
import org.junit.Test;

/**
 * Background: the receivers that WeichatApplication registers at its start follow the launcher's broadcasts
 * (birthday info and its unread mark, the module switches' init) and the first bind of the watch.
 */
public class GlobalReceiversTest extends WatchTest {

    /** A watch whose account app has the friends' birthday switch (2904) open. */
    protected static final String SEED = "src/test/resources/seed/birthday.json";

    /** The watch's account app changes a module switch, as the launcher has it do. */
    private static void watchSwitch(Context context, int id, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        context.getContentResolver().update(WatchAccountBase.MODULE_SWITCH_URI, values, "id=?", new String[]{String.valueOf(id)});
    }

    private void broadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        WatchSystem.settle();
    }

    private DbChatConversation birthdayConversation() throws Exception {
        for (int i = 0; i < 20; i++) {
            List<DbChatConversation> list = BirthdayNoticeDbImpl.getInstance(app).queryConversationByType(107);
            if (!list.isEmpty() && list.get(0).getUnreadCount() > 0) {
                return list.get(0);
            }
            WatchSystem.settle();
        }
        return BirthdayNoticeDbImpl.getInstance(app).queryConversationByType(107).get(0);
    }

    @Test
    public void launcherBirthdayUpdateAndClearUnread() throws Exception {
        // the watch's own birthday activity starts at the cloud: the next update marks the notice unread
        new BirthdayNoticeHttpProxy(app).startBirEvent(new WatchParam(WeiChatApp.getWatchId())).toBlocking().first();
        int asked = CloudServer.getInstance().getRequestedPaths().size();
        broadcast("com.brirevan.i3launcher.action.UPDATE_BIRTHDAY_INFO");
        assertTrue(CloudServer.getInstance().getRequestedPaths().subList(asked, CloudServer.getInstance().getRequestedPaths().size())
                .contains("POST /operation-service/birthdayActivity/birthdayRemind"));
        assertEquals(1, birthdayConversation().getUnreadCount());

        broadcast("com.brirevan.i3launcher.action.CLEAR_UNREAD");
        for (int i = 0; i < 20 && BirthdayNoticeDbImpl.getInstance(app).queryConversationByType(107).get(0).getUnreadCount() > 0; i++) {
            WatchSystem.settle();
        }
        assertEquals(0, BirthdayNoticeDbImpl.getInstance(app).queryConversationByType(107).get(0).getUnreadCount());
    }

    @Test
    public void moduleSwitchInitReadsTheWatchsSwitchesAgain() throws Exception {
        // the watch has no time-wall switch: the app's own default holds until the launcher's switches change
        assertTrue(ModuleSwitchUtil.isSwitchOpen(app, ModuleSwitch.SWITCH_ID_TIME_WALL, false));
        watchSwitch(app, ModuleSwitch.SWITCH_ID_TIME_WALL, 0);
        assertTrue(ModuleSwitchUtil.isSwitchOpen(app, ModuleSwitch.SWITCH_ID_TIME_WALL, false));
        broadcast("com.brirevan.launcher.moduleswitch.INIT_ACTION");
        for (int i = 0; i < 20 && ModuleSwitchUtil.isSwitchOpen(app, ModuleSwitch.SWITCH_ID_TIME_WALL, false); i++) {
            WatchSystem.settle();
        }
        assertFalse(ModuleSwitchUtil.isSwitchOpen(app, ModuleSwitch.SWITCH_ID_TIME_WALL, false));
    }

    @Test
    public void firstBindRefreshesTheWatchId() throws Exception {
        // the id the app kept from before the watch was bound
        UserInfoImpl.getInstance(app).setUserId("unbound");
        broadcast("com.brirevan.initservice.action.FIRST_BIND_WATCH");
        assertEquals("w100001", UserInfoImpl.getInstance(app).getUserId());
    }
}
