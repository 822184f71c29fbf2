package com.brirevan.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.hosts.CloudServer;
import com.brirevan.hosts.Hosts;
import com.brirevan.weichat.module.WeiChatActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.im.client.ImCoreStandIn;
import com.brirevan.share.R;
import com.brirevan.share.bean.DbAppShare;
import com.brirevan.share.model.DbAppShareImpl;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.interfaces.IShareObject;
import com.brirevan.shareapi.share.manager.IShareCallback;
import com.brirevan.shareapi.share.manager.IShareToChat;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.share.presenter.ShareToChatService;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Another app shares into a chat through the share SDK's request; the app answers it. */
public class ShareTest extends WatchTest {

    private static final long AMY = 5000002L;

    /** The sharing app's activity as the share SDK sees it: its package, and the class that takes the answer. */
    public static class MomentActivity extends Activity {
        static String packageName;

        @Override
        public String getPackageName() {
            return packageName;
        }
    }

    private Activity share(String packageName, IShareObject object) throws Exception {
        return share(packageName, object, null);
    }

    private Activity share(String packageName, IShareObject object, byte[] thumb) throws Exception {
        return share(packageName, object, thumb, "moment-key", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    private Activity share(String packageName, IShareObject object, byte[] thumb, String key, Bitmap icon) throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(AMY, 3) == null; i++) {
            WatchSystem.settle();
        }
        XTCShareMessage message = new XTCShareMessage();
        message.setShareObject(object);
        message.setDescription("From Moments");
        message.setThumbData(thumb);
        Chat chat = new Chat();
        chat.setFriendType(0x101);
        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setMessage(message);
        request.setScene(chat);
        MomentActivity.packageName = packageName;
        ShareMessageManager manager = new ShareMessageManager(Robolectric.buildActivity(MomentActivity.class).setup().get());
        manager.setAppName("Moments");
        manager.setAppIcon(icon);
        manager.sendRequestToXTC(request, key);
        return next();
    }

    /** The answer the app sent back to the sharing app's activity. */
    private SendMessageToXTC.Response answer(String packageName) {
        Intent answer;
        while ((answer = shadowOf(app).getNextStartedActivity()) != null) {
            if (answer.getComponent() != null && packageName.equals(answer.getComponent().getPackageName())) {
                assertEquals(MomentActivity.class.getName(), answer.getComponent().getClassName());
                return new SendMessageToXTC.Response().fromBundle(answer.getExtras());
            }
        }
        return null;
    }

    @Test
    public void sharesTextToAFriendChosenFromTheList() throws Exception {
        XTCTextObject text = new XTCTextObject();
        text.setText("Look at my photo wall!");
        Activity page = share("com.brirevan.moment", text);
        assertTrue(String.valueOf(page), page instanceof ShareToChatActivity);

        chooseInList(page, "Amy");
        Dialog preview = ShadowDialog.getLatestDialog();
        List<String> shown = texts(preview.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Look at my photo wall!"));
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        DoubleFlatButton buttons = preview.getWindow().getDecorView().findViewById(R.id.dfb_share_text);
        click(buttons.getRightArea());
        for (int i = 0; i < 20 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            WatchSystem.settle();
        }

        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        ImCoreStandIn.SentMessage last = sent.get(sent.size() - 1);
        assertEquals(AMY, last.targetId);
        String content = new String(last.content, StandardCharsets.UTF_8);
        assertTrue(content, content.contains("Look at my photo wall!"));
        SendMessageToXTC.Response response = answer("com.brirevan.moment");
        assertNotNull(response);
        assertEquals(1, response.getCode());
        assertEquals("Amy", response.getConversationTitle());
        assertTrue(page.isFinishing());
    }

    /** The app's stored share settings ran out: they come again from the cloud, its daily limit kept. */
    @Test
    public void expiredShareSettingsKeepTheCloudsDailyLimit() throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(AMY, 3) == null; i++) {
            WatchSystem.settle();
        }
        DbAppShareImpl apps = new DbAppShareImpl(app);
        // an earlier test of this class may have stored the app already: its row is set back
        DbAppShare known = apps.queryApp("com.brirevan.moment");
        DbAppShare stored = known != null ? known : new DbAppShare();
        stored.setPackageName("com.brirevan.moment");
        stored.setAppKey("moment-key");
        stored.setMaxTimes(20);
        stored.setDeadline(1L);
        stored.setAllow(1);
        assertTrue(known != null ? apps.updateApp(stored) : apps.insertApp(stored));
        XTCTextObject text = new XTCTextObject();
        text.setText("Hello");
        share("com.brirevan.moment", text);
        for (int i = 0; i < 20 && apps.queryApp("com.brirevan.moment").getDeadline() == 1L; i++) {
            WatchSystem.settle();
        }
        DbAppShare refreshed = apps.queryApp("com.brirevan.moment");
        assertTrue(refreshed.toString(), refreshed.getDeadline() > 1L);
        assertEquals(20, refreshed.getMaxTimes());
    }

    @Test
    public void appTheCloudDoesNotKnowIsRefused() throws Exception {
        XTCTextObject text = new XTCTextObject();
        text.setText("Hello");
        Activity page = share("com.example.unknown", text);
        SendMessageToXTC.Response response = answer("com.example.unknown");
        assertNotNull(response);
        assertEquals(100, response.getCode());
        assertTrue(page.isFinishing());
    }

    /** A share with another app's key, or without the app's icon, is refused with its code. */
    @Test
    public void sharesWithAnotherAppsKeyOrWithoutAnIconAreRefused() throws Exception {
        assertEquals(3, refusal("other-key", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(6, refusal("moment-key", null));
    }

    /** Shares a text as the moments app with this key and icon: the code of the answer, once the page has closed. */
    private int refusal(String key, Bitmap icon) throws Exception {
        XTCTextObject text = new XTCTextObject();
        text.setText("Hello");
        Activity page = share("com.brirevan.moment", text, null, key, icon);
        SendMessageToXTC.Response response = answer("com.brirevan.moment");
        assertNotNull(response);
        assertTrue(page.isFinishing());
        return response.getCode();
    }

    /** A web page shared into Amy's chat shows there; tapping it opens the page in the share web screen. */
    @Test
    public void sharedWebPageOpensFromTheChat() throws Exception {
        XTCWebObject web = new XTCWebObject();
        web.setUrl(CloudServer.getInstance().getBaseUrl() + "h5/plant");
        web.setExtMap(new SerializableMap());
        web.setExtInfo("plant");
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, thumb);
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        Activity page = share("com.brirevan.moment", web, thumb.toByteArray());
        chooseInList(page, "Amy");
        click(((DoubleFlatButton) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(R.id.dfb_share_text)).getRightArea());
        SendMessageToXTC.Response response = null;
        for (int i = 0; i < 20 && (response = answer("com.brirevan.moment")) == null; i++) {
            WatchSystem.settle();
        }
        assertNotNull(response);
        assertEquals(1, response.getCode());
        // the page and its thumbnail go out to Amy through the IM core
        for (int i = 0; i < 20 && ImCoreStandIn.getInstance().getSentMessages().size() == before; i++) {
            WatchSystem.settle();
        }
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals(AMY, sent.get(before).targetId);
        assertTrue(new String(sent.get(before).content, StandardCharsets.UTF_8).contains("h5/plant"));

        // the chat opens as the app opens it after a share
        Intent open = new Intent().putExtra("dbConversation",
                JSONUtil.toJSON(DBServeImpl.getInstance(app).queryConversation(AMY, 3))).putExtra("dbConversation_saved", true);
        Activity chat = launch(ChatActivity.class, open);
        // the user scrolls down to the newest message
        RecyclerView list = first(chat.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        WatchSystem.settle();
        View bubble = chat.getWindow().getDecorView().findViewById(com.brirevan.weichat.R.id.chat_msg_item_share_web);
        assertNotNull(texts(chat.getWindow().getDecorView()).toString(), bubble);
        click(bubble);
        Activity shown = next();
        assertTrue(String.valueOf(shown), shown instanceof ShareWebActivity);
        WebView view = first(shown.getWindow().getDecorView(), WebView.class);
        assertNotNull(view);
        assertEquals(web.getUrl(), shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Amy shares a game and then a web page; tapping the game asks the watch to start it (the share start
     * broadcast), tapping the page opens it from the cloud in the share web screen.
     */
    @Test
    public void receivedSharedAppAndWebPageOpenFromTheChat() throws Exception {
        JsonObject game = new JsonObject();
        game.addProperty("desc", "Play chess with me");
        game.addProperty("appName", "Chess");
        game.addProperty("packageName", "com.brirevan.moment");
        game.addProperty("targetPackage", "com.brirevan.chess");
        game.addProperty("targetClass", "com.brirevan.chess.BoardActivity");
        game.addProperty("extInfo", "room-7");
        Hosts.receive(app, "w100002", null, shared(22, game), System.currentTimeMillis());
        String url = CloudServer.getInstance().getBaseUrl() + "h5/plant";
        JsonObject page = new JsonObject();
        page.addProperty("desc", "Plant a tree");
        page.addProperty("appName", "Moments");
        page.addProperty("packageName", "com.brirevan.moment");
        page.addProperty("url", url);
        Hosts.receive(app, "w100002", null, shared(26, page), System.currentTimeMillis() + 1);
        WatchSystem.settle();
        WeiChatActivity home = launch(WeiChatActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        clickText(home.getWindow().getDecorView(), "Amy");
        Activity chat = next();

        click(inList(chat, com.brirevan.weichat.R.id.chat_msg_item_share_app));
        Intent start = null;
        for (int i = 0; i < 20 && start == null; i++) {
            WatchSystem.settle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                start = "com.brirevan.share.start.app".equals(sent.getAction()) ? sent : start;
            }
        }
        assertNotNull(start);
        JsonObject info = new JsonParser().parse(start.getStringExtra("com.brirevan.share.start.app.info")).getAsJsonObject();
        assertEquals("com.brirevan.chess", info.get("targetPackage").getAsString());
        assertEquals("com.brirevan.chess.BoardActivity", info.get("targetClass").getAsString());
        assertEquals("room-7", info.get("extInfo").getAsString());

        click(inList(chat, com.brirevan.weichat.R.id.chat_msg_item_share_web));
        Activity shown = null;
        for (int i = 0; i < 20 && shown == null; i++) {
            WatchSystem.settle();
            shown = next();
        }
        assertTrue(String.valueOf(shown), shown instanceof ShareWebActivity || shown instanceof SinglePShareWebActivity);
        assertEquals(url, shadowOf(first(shown.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** A share message as another watch sends it: the not-supported text, the share in msgNewContent. */
    private static JsonObject shared(int type, JsonObject share) {
        JsonObject content = new JsonObject();
        content.addProperty("textMsgType", 2);
        content.addProperty("msgNewType", type);
        content.addProperty("text", "Not supported");
        content.addProperty("content", "Not supported");
        content.addProperty("msgNewContent", share.toString());
        return content;
    }

    /** The chat's list scrolled up from its newest message until a view of that id shows, and that view. */
    private static View inList(Activity chat, int id) throws Exception {
        RecyclerView list = first(chat.getWindow().getDecorView(), RecyclerView.class);
        View view = null;
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0 && view == null; i--) {
            list.scrollToPosition(i);
            WatchSystem.settle();
            view = chat.getWindow().getDecorView().findViewById(id);
        }
        assertNotNull(texts(chat.getWindow().getDecorView()).toString(), view);
        return view;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another app binds the share service and shares a text straight to Amy's account; it gets the result back. */
    @Test
    public void shareServiceSendsToTheAccountItIsGiven() throws Exception {
        for (int i = 0; i < 20 && DBServeImpl.getInstance(app).queryConversation(AMY, 3) == null; i++) {
            WatchSystem.settle();
        }
        XTCTextObject text = new XTCTextObject();
        text.setText("Top score today!");
        XTCShareMessage message = new XTCShareMessage();
        message.setShareObject(text);
        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setMessage(message);
        request.setScene(new Chat());
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        bundle.putString("_xtc_api_app_key", "moment-key");
        bundle.putString("_xtc_api_app_name", "Moments");
        bundle.putByteArray("_xtc_api_app_icon", new byte[]{1, 2, 3});
        bundle.putString("_xtc_api_class_name", MomentActivity.class.getName());
        bundle.putString("_xtc_api_package", "com.brirevan.moment");

        Intent bind = new Intent().setClassName(app, ShareToChatService.class.getName());
        IShareToChat service = (IShareToChat) Robolectric.buildService(ShareToChatService.class, bind).create().get().onBind(bind);
        List<String> results = new ArrayList<>();
        int before = ImCoreStandIn.getInstance().getSentMessages().size();
        service.shareToChat(new Intent().putExtras(bundle), 1, "w100002", new IShareCallback.Stub() {
            @Override
            public void onResult(int code, String desc) {
                results.add(code + " " + desc);
            }
        });
        for (int i = 0; i < 20 && results.isEmpty(); i++) {
            WatchSystem.settle();
        }

        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("1 "));
        List<ImCoreStandIn.SentMessage> sent = ImCoreStandIn.getInstance().getSentMessages();
        assertEquals(before + 1, sent.size());
        assertEquals(AMY, sent.get(sent.size() - 1).targetId);
        assertTrue(new String(sent.get(sent.size() - 1).content, StandardCharsets.UTF_8).contains("Top score today!"));
    }

    /** Scrolls the page's list until the text shows, as the user does, and taps it. */
    private void chooseInList(Activity page, String text) throws Exception {
        RecyclerView list = first(page.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount() && findText(list, text) == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickText(list, text);
    }

    private void clickText(View root, String text) throws Exception {
        View view = findText(root, text);
        assertNotNull(text + " in " + texts(root), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
