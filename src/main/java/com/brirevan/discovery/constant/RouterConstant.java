/*
 * Holds the routing constants: integer method codes in Method, and path strings for services,
 * activities and fragments in Service, Jump and Fragment. Each path has the form "/Segment/Name",
 * and its first segment matches one of the prefixes listed in Group, so a route's group can be
 * read from its path. The values are only declared here; nothing in this interface resolves them.
 */
package com.brirevan.discovery.constant;

/**
 * <br/>功能简述:路由的一些常量
 */
public interface RouterConstant {
    /**
     * Numeric codes for router methods, numbered from 1 in declaration order.
     */
    interface Method {
        int StartCopyVoiceService = 1;
        int GetCurBubbleId = 2;
        int DeletePcmFile = 3;
        int StartApp = 4;
        int StartWeb = 5;
        int InitEmojiByLocal = 6;
        int InitEmojiByLocalWithCheck = 7;
        int UpdateClassGroups = 8;
        int UpdateGroups = 9;
        int UpdateHomeworkTransfer = 10;
        int IsInIntercomGroup = 11;
        int UpdateFamilyGroups = 11;
    }

    /**
     * Service paths, each made of a group prefix followed by the service name.
     */
    interface Service{
        String ConversationService = "/Conversation/ConversationService";
        String DataConversationService = "/ConversationData/DataConversationService";
        String ActiveService = "/Active/ActiveService";
        String DressService= "/Dress/DressService";
        /**
         * This path and EnterAnimationService share the "/Effect/" group.
         */
        String WeiChatEggsService= "/Effect/WeiChatEggsService";
        String BackUpService= "/BackUp/BackUpService";
        String DynamicVisualService= "/Emoji/DynamicVisualService";
        String EnterAnimationService= "/Effect/EnterAnimationService";
        String MediaService= "/Media/MediaService";
        String ShareService= "/Share/ShareService";
        String SafetyDataService= "/SafetyData/SafetyDataService";
        /**
         * Sits under the SafetyData group rather than a group of its own, so it shares that prefix
         * with SafetyDataService.
         */
        String OfficialService= "/SafetyData/OfficialService";
        String ChatMessageService= "/ChatMsg/ChatMessageService";
        String DealMessageService= "/DealMsg/DealMessageService";
        String NotificationService= "/Notify/NotificationService";
        String GroupChatService= "/GroupData/GroupChatService";
        /**
         * Uses "/Safety/", which is a separate group from "/SafetyData/" above, so the two
         * prefixes must not be mixed up.
         */
        String ReportService= "/Safety/ReportService";
        String EmojiService= "/Emoji/EmojiService";
        String EmojiDataService= "/EmojiData/EmojiDataService";
        String IntercomGroupService= "/Group/IntercomGroupService";
        String GroupBusinessService= "/Group/GroupBusinessService";
        String LocationService= "/Location/LocationService";
        String SpaceManagerService= "/Space/SpaceManagerService";
    }

    /**
     * Group prefixes, each with a leading and a trailing slash; a full path is a prefix plus a
     * name, so GROUP plus "IntercomGroupService" gives the IntercomGroupService path.
     */
    interface Group{
        String GROUP = "/Group/";
        String CHAT_MSG = "/ChatMsg/";
        String CONVERSATION = "/Conversation/";
        String CONVERSATION_DATA = "/ConversationData/";
        String GROUP_DATA = "/GroupData/";
        String ACTIVE = "/Active/";
        String DRESS= "/Dress/";
        String EFFECT= "/Effect/";
        String BACK_UP= "/BackUp/";
        String EMOJI= "/Emoji/";
        String EMOJI_DATA= "/EmojiData/";
        String MEDIA= "/Media/";
        String SHARE= "/Share/";
        String SAFETY_DATA= "/SafetyData/";
        String DEAL_MSG= "/DealMsg/";
        String NOTIFY= "/Notify/";
        String SAFETY= "/Safety/";
        String LOCATION= "/Location/";
        String SPACE = "/Space/";
    }

    /**
     * Activity paths reuse the same groups as services, so "/ChatMsg/" covers both
     * ChatMessageService and ChatActivity.
     */
    interface Jump{
        String ChatActivity = "/ChatMsg/ChatActivity";
        String AccountInfoActivity = "/ChatMsg/AccountInfoActivity";
        String OfficialAnnouncementActivity =  "/ChatMsg/OfficialAnnouncementActivity";
        String BirH5OrNativeActivity = "/ChatMsg/BirH5OrNativeActivity";
        String AnnouncementActivity = "/Active/AnnouncementActivity";
        String EmojiLibActivity = "/Emoji/EmojiLibActivity";
        String EmojiDetailActivity = "/Emoji/EmojiDetailActivity";
        String DynamicVisualActivity = "/Emoji/DynamicVisualActivity";
        String ClassOwnerVoteActivity = "/Group/ClassOwnerVoteActivity";
        String ClassActivitiesActivity = "/Group/ClassActivitiesActivity";
        String RecommendFriendsActivity = "/Group/RecommendFriendsActivity";
        String CompleteInfoActivity = "/Group/CompleteInfoActivity";
        String AddGroupActivity = "/Group/AddGroupActivity";
        String SendLocationActivity = "/Location/SendLocationActivity";
        String LocationShareActivity = "/Location/LocationShareActivity";
        String LocationListActivity = "/Location/LocationListActivity";
        String NavigationPreviewActivity = "/Location/NavigationPreviewActivity";
        String LocationPreviewActivity = "/Location/LocationPreviewActivity";
        String ClassGroupEntranceActivity = "/Group/ClassGroupEntranceActivity";
        String IntercomMainActivity = "/Group/IntercomMainActivity";
    }
    /**
     * Fragment paths, both under the "/Group/" prefix.
     */
    interface Fragment{
        String GroupFragment = "/Group/GroupFragment";
        String GroupNoticeFragment = "/Group/GroupNoticeFragment";
    }
}
