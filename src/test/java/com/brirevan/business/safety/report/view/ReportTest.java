package com.brirevan.business.safety.report.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.business.safety.R;
import com.brirevan.business.safety.report.bean.ReportInformBean;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.hosts.CloudServer;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import com.brirevan.weichat.module.WeiChatActivity;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The watch reports a message of a friend's chat, picked under the cloud's rules; the cloud gets the report. */
public class ReportTest extends WatchTest {

    @Test
    public void reportsAFriendsMessage() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // the chat with Amy is the one open, as the chat screen records it
        ConversationManager.getInstance().putConversation(list.getTaskId(),
                DBServeImpl.getInstance(app).queryConversation(5000002L, 3));
        // her seeded message, if it came before its conversation, is stored when the app checks it again 3 s and 12 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        WatchSystem.settle();

        // the report screen reads its extras on the app's background thread: the watch has finished its start work there
        CountDownLatch idle = new CountDownLatch(1);
        HandlerUtil.runOnBackground(idle::countDown);
        assertTrue(idle.await(30, TimeUnit.SECONDS));
        XtcRouter.getService(IReportService.class).showSelectReportContentDialog(list,
                DBServeImpl.getInstance(app).queryConversationAccount(5000002L));
        WatchSystem.settle();
        Dialog choose = ShadowDialog.getLatestDialog();
        clickText(choose.getWindow().getDecorView(), app.getString(R.string.chat_message));
        Activity report = next();
        assertTrue(String.valueOf(report), report instanceof ReportActivity);

        clickText(report.getWindow().getDecorView(), app.getResources().getStringArray(R.array.report_reasons)[0]);
        String message = "Hi Tom, are you coming to the park?";
        for (int i = 0; i < 10 && findText(report.getWindow().getDecorView(), message) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            WatchSystem.settle();
        }
        clickText(report.getWindow().getDecorView(), message);
        click(report.findViewById(R.id.btn_proof_sure));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.ll_confirm));
        click(((DoubleFlatButton) confirm.findViewById(R.id.dfb_report_confirm)).getRightButton());
        click(report.findViewById(R.id.btn_report_submit));

        String reports = CloudServer.getInstance().getReports().toString();
        assertTrue(reports, reports.contains(message));
        assertTrue(reports, reports.contains("\"informSource\":1,"));
        assertTrue(report.isFinishing());
    }

    @Test
    public void anEmptyAnswerToTheReportDoesNotEndTheApp() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ConversationManager.getInstance().putConversation(list.getTaskId(),
                DBServeImpl.getInstance(app).queryConversation(5000002L, 3));
        // the report screen as the report service starts it for "chat message"
        ReportInformBean inform = new ReportInformBean();
        inform.setInformSource(1);
        inform.setInformName(app.getString(R.string.chat_message));
        ReportActivity report = launch(ReportActivity.class, new Intent()
                .putExtra(ReportActivity.EXTRA_INFORM_SOURCE, 1)
                .putExtra(ReportActivity.EXTRA_DB_CHAT_ACCOUNT,
                        JSONUtil.toJSON(DBServeImpl.getInstance(app).queryConversationAccount(5000002L)))
                .putExtra(ReportActivity.EXTRA_REPORT_INFORM_BEAN, JSONUtil.toJSON(inform)));
        assertNotNull(findText(report.getWindow().getDecorView(), app.getResources().getStringArray(R.array.report_reasons)[0]));

        // the cloud answers the submitted report with an empty text
        report.showErrorMessage("");
        WatchSystem.settle();
        assertTrue(report.isFinishing());
    }

    /**
     * The chat keeps one message popup: after the user's own video (relay and retract), a friend's text
     * (delete and report) shows its report button as report.
     */
    @Test
    public void theReportButtonAfterARelayPopupReadsReport() throws Exception {
        WeiChatActivity list = launch(WeiChatActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        View root = list.getWindow().getDecorView();
        DialogPopupWindow popup = new DialogPopupWindow(list);
        popup.showRelay(root, true, null, false, false);
        popup.dismiss();
        popup.showDelete(root, false, null, true, false);
        TextView report = popup.getContentView().findViewById(com.brirevan.business.common.R.id.tv_right_two);
        assertEquals(app.getString(com.brirevan.business.common.R.string.report_btn_text), report.getText().toString());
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
