package com.brirevan.weichat.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import com.brirevan.active.nearbyactivity.view.AnnouncementActivity;
import com.brirevan.backup.router.IBackUpService;
import com.brirevan.chat.group.intercom.module.activity.IntercomMainActivity;
import com.brirevan.chat.group.module.groupnotice.fragement.GroupNoticeFragment;
import com.brirevan.chat.group.module.joinclassgroup.view.ClassGroupEntranceActivity;
import com.brirevan.chat.group.module.joinclassgroup.view.CompleteInfoActivity;
import com.brirevan.chat.group.module.view.activity.AddGroupActivity;
import com.brirevan.chat.group.module.view.activity.ClassActivitiesActivity;
import com.brirevan.chat.group.module.view.activity.ClassOwnerVoteActivity;
import com.brirevan.chat.group.module.view.fragement.GroupFragment;
import com.brirevan.chat.message.module.friendinfo.AccountInfoActivity;
import com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.module.view.activity.OfficialAnnouncementActivity;
import com.brirevan.conversation.recommend.view.RecommendFriendsActivity;
import com.brirevan.discovery.constant.RouterConstant;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.eggs.IWeiChatEggsService;
import com.brirevan.discovery.service.enteranimation.IEnterAnimationService;
import com.brirevan.discovery.service.location.ILocationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.discovery.service.safety.IOfficialService;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.dress.router.IDressService;
import com.brirevan.emoji.module.dynamicvisual.view.DynamicVisualActivity;
import com.brirevan.emoji.module.view.EmojiDetailActivity;
import com.brirevan.emoji.module.view.EmojiLibActivity;
import com.brirevan.export.emoji.IDynamicVisualService;
import com.brirevan.export.emoji.IEmojiDataService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.IIntercomGroupService;
import com.brirevan.hosts.CloudServer;
import com.brirevan.location.view.activity.LocationListActivity;
import com.brirevan.location.view.activity.LocationPreviewActivity;
import com.brirevan.location.view.activity.LocationShareActivity;
import com.brirevan.location.view.activity.NavigationPreviewActivity;
import com.brirevan.location.view.activity.SendLocationActivity;
import com.brirevan.media.router.IMediaService;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.share.router.IShareService;
import com.brirevan.weichat.WatchSystem;
import com.brirevan.weichat.WatchTest;
import org.junit.Test;

/** The router's table: each service, screen and fragment path reaches its class, and callMethod its service. */
public class WeiChatRoutesTest extends WatchTest {

    private static final Object[][] SERVICES = {
        {RouterConstant.Service.ConversationService, IConversationService.class},
        {RouterConstant.Service.DataConversationService, IDataConversationService.class},
        {RouterConstant.Service.ActiveService, IActiveService.class},
        {RouterConstant.Service.DressService, IDressService.class},
        {RouterConstant.Service.WeiChatEggsService, IWeiChatEggsService.class},
        {RouterConstant.Service.BackUpService, IBackUpService.class},
        {RouterConstant.Service.DynamicVisualService, IDynamicVisualService.class},
        {RouterConstant.Service.EnterAnimationService, IEnterAnimationService.class},
        {RouterConstant.Service.MediaService, IMediaService.class},
        {RouterConstant.Service.ShareService, IShareService.class},
        {RouterConstant.Service.SafetyDataService, ISafetyDataService.class},
        {RouterConstant.Service.OfficialService, IOfficialService.class},
        {RouterConstant.Service.ChatMessageService, IChatMessageService.class},
        {RouterConstant.Service.DealMessageService, IDealMessageService.class},
        {RouterConstant.Service.NotificationService, INotificationService.class},
        {RouterConstant.Service.GroupChatService, IGroupChatService.class},
        {RouterConstant.Service.ReportService, IReportService.class},
        {RouterConstant.Service.EmojiService, IEmojiService.class},
        {RouterConstant.Service.EmojiDataService, IEmojiDataService.class},
        {RouterConstant.Service.IntercomGroupService, IIntercomGroupService.class},
        {RouterConstant.Service.GroupBusinessService, IGroupBusinessService.class},
        {RouterConstant.Service.LocationService, ILocationService.class},
        {RouterConstant.Service.SpaceManagerService, ISpaceManagerService.class},
    };

    private static final Object[][] SCREENS = {
        {RouterConstant.Jump.ChatActivity, ChatActivity.class},
        {RouterConstant.Jump.AccountInfoActivity, AccountInfoActivity.class},
        {RouterConstant.Jump.OfficialAnnouncementActivity, OfficialAnnouncementActivity.class},
        {RouterConstant.Jump.BirH5OrNativeActivity, BirH5OrNativeActivity.class},
        {RouterConstant.Jump.AnnouncementActivity, AnnouncementActivity.class},
        {RouterConstant.Jump.EmojiLibActivity, EmojiLibActivity.class},
        {RouterConstant.Jump.EmojiDetailActivity, EmojiDetailActivity.class},
        {RouterConstant.Jump.DynamicVisualActivity, DynamicVisualActivity.class},
        {RouterConstant.Jump.ClassOwnerVoteActivity, ClassOwnerVoteActivity.class},
        {RouterConstant.Jump.ClassActivitiesActivity, ClassActivitiesActivity.class},
        {RouterConstant.Jump.RecommendFriendsActivity, RecommendFriendsActivity.class},
        {RouterConstant.Jump.CompleteInfoActivity, CompleteInfoActivity.class},
        {RouterConstant.Jump.AddGroupActivity, AddGroupActivity.class},
        {RouterConstant.Jump.SendLocationActivity, SendLocationActivity.class},
        {RouterConstant.Jump.LocationShareActivity, LocationShareActivity.class},
        {RouterConstant.Jump.LocationListActivity, LocationListActivity.class},
        {RouterConstant.Jump.NavigationPreviewActivity, NavigationPreviewActivity.class},
        {RouterConstant.Jump.LocationPreviewActivity, LocationPreviewActivity.class},
        {RouterConstant.Jump.ClassGroupEntranceActivity, ClassGroupEntranceActivity.class},
        {RouterConstant.Jump.IntercomMainActivity, IntercomMainActivity.class},
    };

    private static final Object[][] FRAGMENTS = {
        {RouterConstant.Fragment.GroupFragment, GroupFragment.class},
        {RouterConstant.Fragment.GroupNoticeFragment, GroupNoticeFragment.class},
    };

    @Test
    public void eachPathReachesItsClass() throws Exception {
        for (Object[] row : SERVICES) {
            String path = (String) row[0];
            Class<?> type = (Class<?>) row[1];
            Object byPath = XtcRouter.getService(path);
            assertTrue(path + " gave " + byPath, type.isInstance(byPath));
            assertSame(path, byPath, XtcRouter.getService(type));
        }
        for (Object[] row : SCREENS) {
            String path = (String) row[0];
            XtcRouter.builder(path).withString("from", path).navigate(app);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(path, started);
            assertEquals(path, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(path, started.getStringExtra("from"));
        }
        for (Object[] row : FRAGMENTS) {
            String path = (String) row[0];
            Fragment fragment = XtcRouter.navigateFragment(path);
            assertSame(path, row[1], fragment.getClass());
            assertNotSame(path, fragment, XtcRouter.navigateFragment(path));
        }
        int asked = groupRequests();
        XtcRouter.callMethod(RouterConstant.Service.GroupChatService, RouterConstant.Method.UpdateGroups);
        WatchSystem.settle();
        assertEquals(asked + 1, groupRequests());
    }

    private static int groupRequests() {
        int n = 0;
        for (String p : CloudServer.getInstance().getRequestedPaths()) {
            if (p.startsWith("GET /interphone/groups/")) {
                n++;
            }
        }
        return n;
    }
}
