package com.brirevan.weichat.router;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.brirevan.active.nearbyactivity.router.ActiveService;
import com.brirevan.active.nearbyactivity.view.AnnouncementActivity;
import com.brirevan.backup.router.BackUpService;
import com.brirevan.basics.conversation.router.DataConversationService;
import com.brirevan.business.safety.report.router.ReportService;
import com.brirevan.chat.group.intercom.module.activity.IntercomMainActivity;
import com.brirevan.chat.group.module.groupnotice.fragement.GroupNoticeFragment;
import com.brirevan.chat.group.module.joinclassgroup.view.ClassGroupEntranceActivity;
import com.brirevan.chat.group.module.joinclassgroup.view.CompleteInfoActivity;
import com.brirevan.chat.group.module.view.activity.AddGroupActivity;
import com.brirevan.chat.group.module.view.activity.ClassActivitiesActivity;
import com.brirevan.chat.group.module.view.activity.ClassOwnerVoteActivity;
import com.brirevan.chat.group.module.view.fragement.GroupFragment;
import com.brirevan.chat.group.router.GroupBusinessService;
import com.brirevan.chat.group.router.IntercomGroupService;
import com.brirevan.chat.message.module.friendinfo.AccountInfoActivity;
import com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.module.view.activity.OfficialAnnouncementActivity;
import com.brirevan.chat.message.router.ChatMessageService;
import com.brirevan.chat.message.router.NotificationService;
import com.brirevan.conversation.recommend.view.RecommendFriendsActivity;
import com.brirevan.conversation.router.ConversationService;
import com.brirevan.data.emoji.router.EmojiDataService;
import com.brirevan.data.group.router.GroupChatService;
import com.brirevan.data.safety.router.OfficialService;
import com.brirevan.data.safety.router.SafetyDataService;
import com.brirevan.deal.message.router.DealMessageService;
import com.brirevan.dress.router.DressService;
import com.brirevan.emoji.module.dynamicvisual.view.DynamicVisualActivity;
import com.brirevan.emoji.module.view.EmojiDetailActivity;
import com.brirevan.emoji.module.view.EmojiLibActivity;
import com.brirevan.emoji.router.DynamicVisualService;
import com.brirevan.emoji.router.EmojiService;
import com.brirevan.equityeffect.eggs.router.WeiChatEggsService;
import com.brirevan.equityeffect.equity.router.EnterAnimationService;
import com.brirevan.location.router.LocationService;
import com.brirevan.location.view.activity.LocationListActivity;
import com.brirevan.location.view.activity.LocationPreviewActivity;
import com.brirevan.location.view.activity.LocationShareActivity;
import com.brirevan.location.view.activity.NavigationPreviewActivity;
import com.brirevan.location.view.activity.SendLocationActivity;
import com.brirevan.media.router.MediaService;
import com.brirevan.share.router.ShareService;
import com.brirevan.space.router.SpaceManagerService;
import com.brirevan.discovery.constant.RouterConstant;

import java.util.Map;

/**
 * The app's route table: each path of {@link RouterConstant} with its class, registered through
 * {@link com.brirevan.router.XtcRouter#addRoutes} when the application starts.
 */
public class WeiChatRoutes implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        put(atlas, RouteType.PROVIDER, ConversationService.class, RouterConstant.Service.ConversationService);
        put(atlas, RouteType.PROVIDER, DataConversationService.class, RouterConstant.Service.DataConversationService);
        put(atlas, RouteType.PROVIDER, ActiveService.class, RouterConstant.Service.ActiveService);
        put(atlas, RouteType.PROVIDER, DressService.class, RouterConstant.Service.DressService);
        put(atlas, RouteType.PROVIDER, WeiChatEggsService.class, RouterConstant.Service.WeiChatEggsService);
        put(atlas, RouteType.PROVIDER, BackUpService.class, RouterConstant.Service.BackUpService);
        put(atlas, RouteType.PROVIDER, DynamicVisualService.class, RouterConstant.Service.DynamicVisualService);
        put(atlas, RouteType.PROVIDER, EnterAnimationService.class, RouterConstant.Service.EnterAnimationService);
        put(atlas, RouteType.PROVIDER, MediaService.class, RouterConstant.Service.MediaService);
        put(atlas, RouteType.PROVIDER, ShareService.class, RouterConstant.Service.ShareService);
        put(atlas, RouteType.PROVIDER, SafetyDataService.class, RouterConstant.Service.SafetyDataService);
        put(atlas, RouteType.PROVIDER, OfficialService.class, RouterConstant.Service.OfficialService);
        put(atlas, RouteType.PROVIDER, ChatMessageService.class, RouterConstant.Service.ChatMessageService);
        put(atlas, RouteType.PROVIDER, DealMessageService.class, RouterConstant.Service.DealMessageService);
        put(atlas, RouteType.PROVIDER, NotificationService.class, RouterConstant.Service.NotificationService);
        put(atlas, RouteType.PROVIDER, GroupChatService.class, RouterConstant.Service.GroupChatService);
        put(atlas, RouteType.PROVIDER, ReportService.class, RouterConstant.Service.ReportService);
        put(atlas, RouteType.PROVIDER, EmojiService.class, RouterConstant.Service.EmojiService);
        put(atlas, RouteType.PROVIDER, EmojiDataService.class, RouterConstant.Service.EmojiDataService);
        put(atlas, RouteType.PROVIDER, IntercomGroupService.class, RouterConstant.Service.IntercomGroupService);
        put(atlas, RouteType.PROVIDER, GroupBusinessService.class, RouterConstant.Service.GroupBusinessService);
        put(atlas, RouteType.PROVIDER, LocationService.class, RouterConstant.Service.LocationService);
        put(atlas, RouteType.PROVIDER, SpaceManagerService.class, RouterConstant.Service.SpaceManagerService);
        put(atlas, RouteType.ACTIVITY, ChatActivity.class, RouterConstant.Jump.ChatActivity);
        put(atlas, RouteType.ACTIVITY, AccountInfoActivity.class, RouterConstant.Jump.AccountInfoActivity);
        put(atlas, RouteType.ACTIVITY, OfficialAnnouncementActivity.class, RouterConstant.Jump.OfficialAnnouncementActivity);
        put(atlas, RouteType.ACTIVITY, BirH5OrNativeActivity.class, RouterConstant.Jump.BirH5OrNativeActivity);
        put(atlas, RouteType.ACTIVITY, AnnouncementActivity.class, RouterConstant.Jump.AnnouncementActivity);
        put(atlas, RouteType.ACTIVITY, EmojiLibActivity.class, RouterConstant.Jump.EmojiLibActivity);
        put(atlas, RouteType.ACTIVITY, EmojiDetailActivity.class, RouterConstant.Jump.EmojiDetailActivity);
        put(atlas, RouteType.ACTIVITY, DynamicVisualActivity.class, RouterConstant.Jump.DynamicVisualActivity);
        put(atlas, RouteType.ACTIVITY, ClassOwnerVoteActivity.class, RouterConstant.Jump.ClassOwnerVoteActivity);
        put(atlas, RouteType.ACTIVITY, ClassActivitiesActivity.class, RouterConstant.Jump.ClassActivitiesActivity);
        put(atlas, RouteType.ACTIVITY, RecommendFriendsActivity.class, RouterConstant.Jump.RecommendFriendsActivity);
        put(atlas, RouteType.ACTIVITY, CompleteInfoActivity.class, RouterConstant.Jump.CompleteInfoActivity);
        put(atlas, RouteType.ACTIVITY, AddGroupActivity.class, RouterConstant.Jump.AddGroupActivity);
        put(atlas, RouteType.ACTIVITY, SendLocationActivity.class, RouterConstant.Jump.SendLocationActivity);
        put(atlas, RouteType.ACTIVITY, LocationShareActivity.class, RouterConstant.Jump.LocationShareActivity);
        put(atlas, RouteType.ACTIVITY, LocationListActivity.class, RouterConstant.Jump.LocationListActivity);
        put(atlas, RouteType.ACTIVITY, NavigationPreviewActivity.class, RouterConstant.Jump.NavigationPreviewActivity);
        put(atlas, RouteType.ACTIVITY, LocationPreviewActivity.class, RouterConstant.Jump.LocationPreviewActivity);
        put(atlas, RouteType.ACTIVITY, ClassGroupEntranceActivity.class, RouterConstant.Jump.ClassGroupEntranceActivity);
        put(atlas, RouteType.ACTIVITY, IntercomMainActivity.class, RouterConstant.Jump.IntercomMainActivity);
        put(atlas, RouteType.FRAGMENT, GroupFragment.class, RouterConstant.Fragment.GroupFragment);
        put(atlas, RouteType.FRAGMENT, GroupNoticeFragment.class, RouterConstant.Fragment.GroupNoticeFragment);
    }

    /** The group is the path's first segment, as ARouter reads it. */
    private static void put(Map<String, RouteMeta> atlas, RouteType type, Class<?> destination, String path) {
        atlas.put(path, RouteMeta.build(type, destination, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }
}
