/*
 * Gathers the app's small persisted settings behind static getter and saver pairs. Each method
 * fetches the SharedManager instance for the given Context and reads or writes exactly one key.
 * Most keys are fixed constants. Others are built by appending a chat command, conversation id,
 * watch id, phone number or package name to a prefix, so one method pair serves many entries.
 * Getters supply a per-key default when nothing is stored, and most savers return what
 * SharedManager's save call reports. The static field isWebRunning mirrors, in memory, the last
 * value written through saveIsRunning.
 */
package com.brirevan.bean.util;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class SharedTool {
	private static final String TAG = "SharedTool";
	/**
	 * In-memory copy of the running flag. Within this class only saveIsRunning assigns it, and it
	 * starts false whenever the class loads, whatever getIsRunning would read from storage.
	 */
	public static boolean isWebRunning = false;
	private static final String LAST_REFRESH_ENTER_ANIMATION_DATA_TIME = "last_refresh_enter_animation_data_time";
	private static final String LOCAL_ANIMATION_NET_DATA = "local_animation_net_data";
	private static final String ENTER_ANIMATION_SWITCH_DAILY_LIMIT = "enter_animation_switch_daily_limit";
	/**
	 * Prefix completed by a conversation id, e.g. id 42 gives
	 * enter_animation_current_conversation_data_42, so each conversation keeps its own entry.
	 */
	private static final String ENTER_ANIMATION_CURRENT_CONVERSATION_DATA = "enter_animation_current_conversation_data_";
	/**
	 * Prefix completed by chatCmd in the two sync-key methods below; the trailing underscore
	 * separates the prefix from the number.
	 */
	private static final String LAST_MSG_SYNC_KEY = "LastMsgSyncKey_";

	/**
	 * 保存最新的msg sync key
	 * @param context
	 * @param chatCmd key的区分值
	 * @param svrKey 要保存的sync key
	 * @return 是否保存成功
	 */
	public static boolean saveLastMsgSyncKey(Context context, long chatCmd, long svrKey) {
		SharedManager manager = SharedManager.getInstance(context);
		// Each chatCmd gets its own entry: chatCmd 7 yields key LastMsgSyncKey_7, so sync keys of
		// different commands never overwrite each other.
		String key = LAST_MSG_SYNC_KEY + chatCmd;
		return manager.saveLong(key, svrKey);
	}

	/**
	 * 获取最新的msg sync key，默认为0
	 */
	public static long getLastMsgSyncKey(Context context, long chatCmd) {
		SharedManager manager = SharedManager.getInstance(context);
		String key = LAST_MSG_SYNC_KEY + chatCmd;
		// 0 is returned when no key was ever saved for this chatCmd, so callers cannot tell an
		// unsaved key from a stored 0.
		return manager.getLong(key, 0L);
	}

	private final static String IS_MERGED_FAMILY = "IsMergedFamily";

	public static boolean isMergedFamily(Context context) {
		// Defaults to false, so storage with no entry reads as not merged until setMergedFamily is
		// called with true.
		return SharedManager.getInstance(context).getBoolean(IS_MERGED_FAMILY, false);
	}

	public static boolean setMergedFamily(Context context, boolean isMergedFamily) {

		return SharedManager.getInstance(context).saveBoolean(IS_MERGED_FAMILY, isMergedFamily);
	}

	private static final String EMOJI_ZIP_PKG_UUID = "emoji_pkg_uuid";
	private static final String EMOJI_ZIP_PKG_URL = "emoji_pkg_url";


	public static boolean setEmojiPkgUrl(Context context, String pkgUrl) {
		return SharedManager.getInstance(context).saveString(EMOJI_ZIP_PKG_URL, pkgUrl);
	}

	public static String getEmojiPkgUrl(Context context) {
		// Null, not an empty string, signals that no package URL was saved; the uuid getter
		// further down behaves the same way.
		return SharedManager.getInstance(context).getString(EMOJI_ZIP_PKG_URL, null);
	}

	private static final String EMOJI_ZIP_PKG_VER = "emoji_pkg_version";

	public static boolean setEmojiPkgVer(Context context, String pkgVer) {
		return SharedManager.getInstance(context).saveString(EMOJI_ZIP_PKG_VER, pkgVer);
	}

	public static String getEmojiPkgVer(Context context) {
		// The version default is the string "-1" rather than null, so callers get a non-null value
		// even before any version has been saved.
		return SharedManager.getInstance(context).getString(EMOJI_ZIP_PKG_VER, "-1");
	}

	public static boolean setEmojiPkgUuid(Context context, String pkgUuid) {
		return SharedManager.getInstance(context).saveString(EMOJI_ZIP_PKG_UUID, pkgUuid);
	}

	public static String getEmojiPkgUuid(Context context) {
		return SharedManager.getInstance(context).getString(EMOJI_ZIP_PKG_UUID, null);
	}

	//收藏图初始化时间
	private static final String COLLECTED_PHOTO_INIT_TIME = "collected_photo_init_time";

	public static long getCollectedPhotoInitTime(Context context){
		// Returns 0 when no init time was recorded.
		return SharedManager.getInstance(context).getLong(COLLECTED_PHOTO_INIT_TIME,0L);
	}

	public static boolean saveCollectedPhotoInitTime(Context context,long time){
		return SharedManager.getInstance(context).saveLong(COLLECTED_PHOTO_INIT_TIME,time);
	}

	//记录用户是否是第一次使用WeiChat交友的标识
	private static final String FIRST_USE_WEICHAT_MAKE_FRIEND = "sp_weichat_first_use_make_friend";

	/**
	 * The result of saveBoolean is discarded here, unlike the friends-recommend, announcement and
	 * intercom savers below, which return it.
	 */
	public static void saveFirstUseWeiChatMakeFriend(Context context, boolean isFirst) {
		SharedManager.getInstance(context).saveBoolean(FIRST_USE_WEICHAT_MAKE_FRIEND, isFirst);
	}

	public static boolean isFirstUseWeiChatMakeFriend(Context context) {
		// Defaults to true: a user counts as first-time until false is saved. The group,
		// class-group, friends-recommend, official-announcement and intercom first-use flags
		// follow the same rule with their own keys.
		return SharedManager.getInstance(context).getBoolean(FIRST_USE_WEICHAT_MAKE_FRIEND, true);
	}

	private static final String FIRST_USE_WEICHAT_GROUP = "sp_weichat_first_use_group";

	public static void saveFirstUseWeiChatGroup(Context context, boolean isFirst) {
		SharedManager.getInstance(context).saveBoolean(FIRST_USE_WEICHAT_GROUP, isFirst);
	}

	public static boolean isFirstUseWeiChatGroup(Context context) {
		return SharedManager.getInstance(context).getBoolean(FIRST_USE_WEICHAT_GROUP, true);
	}

	private static final String FIRST_USE_CLASS_GROUP = "sp_weichat_first_use_class_group";

	public static void saveFirstUseClassGroup(Context context, boolean isFirst) {
		SharedManager.getInstance(context).saveBoolean(FIRST_USE_CLASS_GROUP, isFirst);
	}

	public static boolean isFirstUseClassGroup(Context context) {
		return SharedManager.getInstance(context).getBoolean(FIRST_USE_CLASS_GROUP, true);
	}

	private static final String CLASS_GROUP_ALLOW_LOCATION_PERMISSION = "sp_weichat_class_group_allow_location_permission";

	public static void saveClassGroupAllowLocationPermission(Context context, boolean isAllow) {
		SharedManager.getInstance(context).saveBoolean(CLASS_GROUP_ALLOW_LOCATION_PERMISSION, isAllow);
	}

	public static boolean isClassGroupAllowLocationPermission(Context context) {
		// Permission and rule-agreement flags default to false, the opposite of the first-use
		// flags, so both stay off until a true value is explicitly saved.
		return SharedManager.getInstance(context).getBoolean(CLASS_GROUP_ALLOW_LOCATION_PERMISSION, false);
	}

	private static final String AGREE_CLASS_GROUP_RULE = "sp_weichat_agree_class_group_rule";

	public static void saveAgreeClassGroupRule(Context context, boolean isAgree) {
		SharedManager.getInstance(context).saveBoolean(AGREE_CLASS_GROUP_RULE, isAgree);
	}

	public static boolean isAgreeClassGroupRule(Context context) {
		return SharedManager.getInstance(context).getBoolean(AGREE_CLASS_GROUP_RULE, false);
	}

	private static final String FIRST_USE_FRIENDS_RECOMMEND = "sp_weichat_first_use_friends_recommend";

	public static boolean saveFirstUseFriendsRecommend(Context context, boolean isFirst) {
		return SharedManager.getInstance(context).saveBoolean(FIRST_USE_FRIENDS_RECOMMEND, isFirst);
	}

	public static boolean isFirstUseFriendsRecommend(Context context) {
		return SharedManager.getInstance(context).getBoolean(FIRST_USE_FRIENDS_RECOMMEND, true);
	}

	private static final String FIRST_USE_OFFICIAL_ANNOUNCEMENT = "sp_weichat_first_use_official_announcement";

	public static boolean saveFirstUseOfficialAnnouncement(Context context, boolean isFirst) {
		return SharedManager.getInstance(context).saveBoolean(FIRST_USE_OFFICIAL_ANNOUNCEMENT, isFirst);
	}

	public static boolean isFirstUseOfficialAnnouncement(Context context) {
		return SharedManager.getInstance(context).getBoolean(FIRST_USE_OFFICIAL_ANNOUNCEMENT, true);
	}

	private static final String FIRST_USE_INTERCOM_GROUP = "sp_first_use_intercom_group";
	public static boolean saveFirstUseIntercomGroup(Context context,boolean isFirst){
		return SharedManager.getInstance(context).saveBoolean(FIRST_USE_INTERCOM_GROUP,isFirst);
	}
	public static boolean isFirstUseIntercomGroup(Context context){
		return SharedManager.getInstance(context).getBoolean(FIRST_USE_INTERCOM_GROUP,true);
	}

	//自动亲友群更新时间
	public static String UPDATE_AUTO_FAMILY_GROUP_TIME = "update_auto_family_group_time";


	//班级规则
	private static final String LAST_UPDATE_CLASS_RULE_TIME = "sp_last_update_class_rule_time";

	public static boolean saveUpdateClassRuleTime(Context context, long time) {
		return SharedManager.getInstance(context).saveLong(LAST_UPDATE_CLASS_RULE_TIME, time);
	}

	public static long getLastUpdateClassRuleTime(Context context) {
		// The default is -1, letting callers tell a never-saved time apart from a stored 0.
		return SharedManager.getInstance(context).getLong(LAST_UPDATE_CLASS_RULE_TIME, -1L);
	}

	private static final String LAST_UPDATE_CLASS_RULE = "sp_last_update_class_rule";

	/**
	 * Whatever string is passed is stored under the class-rule key, whatever the parameter's name
	 * says; the getter returns an empty string when none was saved.
	 */
	public static boolean saveUpdateClassRule(Context context, String time) {
		return SharedManager.getInstance(context).saveString(LAST_UPDATE_CLASS_RULE, time);
	}

	public static String getLastUpdateClassRule(Context context) {
		return SharedManager.getInstance(context).getString(LAST_UPDATE_CLASS_RULE, "");
	}

	private static final String TEACHER_SUBJECT_MAP = "sp_teacher_subject_map";

	/**
	 * Replaces any earlier subject map under the one fixed key; the getter below returns this
	 * stored string instead of its built-in default.
	 */
	public static boolean saveTeacherSubjectMap(Context context, String time) {
		return SharedManager.getInstance(context).saveString(TEACHER_SUBJECT_MAP, time);
	}

	public static String getTeacherSubjectMap(Context context) {
		// When nothing was saved, a built-in JSON array of five desc/code pairs with codes 0, 1,
		// 2, 3 and 99 is returned, so callers that parse the result get a subject list even before
		// the first save.
		String defaultVal = "[\n" +
				"            {\n" +
				"                \"desc\": \"未设置\",\n" +
				"                \"code\": 0\n" +
				"            },\n" +
				"            {\n" +
				"                \"desc\": \"语文\",\n" +
				"                \"code\": 1\n" +
				"            },\n" +
				"            {\n" +
				"                \"desc\": \"数学\",\n" +
				"                \"code\": 2\n" +
				"            },\n" +
				"            {\n" +
				"                \"desc\": \"英语\",\n" +
				"                \"code\": 3\n" +
				"            },\n" +
				"            {\n" +
				"                \"desc\": \"其它\",\n" +
				"                \"code\": 99\n" +
				"            }\n" +
				"        ]";
		return SharedManager.getInstance(context).getString(TEACHER_SUBJECT_MAP, defaultVal);
	}


	/**
	 * Prefix completed by a watch id: watch id abc123 maps to sp_watchid_abc123, giving one remark
	 * entry per watch.
	 */
	private static final String WATCH_ID_SP = "sp_watchid_";

	public static boolean saveRemarkName(Context context, String watchId, String remark) {
		return SharedManager.getInstance(context).saveString(WATCH_ID_SP + watchId, remark);
	}

	public static String getRemarkName(Context context, String watchId) {
		// An empty string means no remark is stored for this watch id.
		return SharedManager.getInstance(context).getString(WATCH_ID_SP + watchId, "");
	}

	public static boolean removeRemarkName(Context context, String watchId) {
		SharedManager.getInstance(context).remove(WATCH_ID_SP + watchId);
		// Reports true in every case; neither the outcome of remove nor whether the key existed is
		// checked.
		return true;
	}

	//推荐好友未读数
	private final static String RECOMMEND_FRIENDS_UN_READ_COUNT = "sp_recommend_friends_un_read_count";

	public static boolean saveRecommendUnReadCount(Context context, int unReadCount) {
		return SharedManager.getInstance(context).saveInt(RECOMMEND_FRIENDS_UN_READ_COUNT, unReadCount);
	}

	public static int getRecommendUnReadCount(Context context) {
		// Returns 0 when no count is stored.
		return SharedManager.getInstance(context).getInt(RECOMMEND_FRIENDS_UN_READ_COUNT, 0);
	}

	public static String getEmojiPkgUuidByName(Context context, String emojiPkgName) {
		// The package name itself is the key, with no prefix, and an empty string means no uuid is
		// stored for that name.
		return SharedManager.getInstance(context).getString(emojiPkgName, "");
	}

	public static boolean saveEmojiPkgUuidByName(Context context, String emojiPkgName, String
			emojiPkgUuid) {
		return SharedManager.getInstance(context).saveString(emojiPkgName, emojiPkgUuid);
	}

	/**
	 * Suffix appended to a package name: a package called smile stores its update date under
	 * smile_update, beside its uuid stored under smile.
	 */
	private final static String EMOJI_UPDATE = "_update";

	public static String getEmojiPkgUpdateDate(Context context, String emojiPkgName) {
		return SharedManager.getInstance(context).getString(emojiPkgName + EMOJI_UPDATE, "");
	}

	public static boolean saveEmojiPkgUpdateDate(Context context, String emojiPkgName, String
			date) {
		return SharedManager.getInstance(context).saveString(emojiPkgName + EMOJI_UPDATE, date);
	}

	private final static String EMOTICONS_UUID = "emoticons_uuid";

	public static String getEmoticonsUuid(Context context) {
		// Returns an empty string when no emoticons uuid has been saved.
		return SharedManager.getInstance(context).getString(EMOTICONS_UUID, "");
	}

	public static boolean saveEmoticonsUuid(Context context, String uuid) {
		return SharedManager.getInstance(context).saveString(EMOTICONS_UUID, uuid);
	}

	private static final String SP_IS_RUNNING = "isRunning";

	public static boolean getIsRunning(Context context) {
		// Reads the stored flag, which can differ from isWebRunning if the class was reloaded
		// since the last save.
		return SharedManager.getInstance(context).getBoolean(SP_IS_RUNNING, false);
	}

	public static void saveIsRunning(Context context, boolean isRunning) {
		// The field is assigned before the store call, so in-process readers of isWebRunning see
		// the new value at once, even if the save does not succeed.
		isWebRunning = isRunning;
		SharedManager.getInstance(context).saveBoolean(SP_IS_RUNNING, isRunning);
	}

	/**
	 * 用户最近一次录音变声结果，默认为true
	 */
	private static final String SOUND_TOUCH_RES = "sound_touch_res";

	public static boolean getRecordResult(Context context) {
		// Defaults to true until a recording result is saved; the bir variant below keeps its own
		// key with the same default.
		return SharedManager.getInstance(context).getBoolean(SOUND_TOUCH_RES, true);
	}

	public static boolean saveRecordResult(Context context, boolean result) {
		return SharedManager.getInstance(context).saveBoolean(SOUND_TOUCH_RES, result);
	}

	private static final String BIR_SOUND_TOUCH_RES = "bir_sound_touch_res";

	public static boolean getBirRecordResult(Context context) {
		return SharedManager.getInstance(context).getBoolean(BIR_SOUND_TOUCH_RES, true);
	}

	public static boolean saveBirRecordResult(Context context, boolean result) {
		return SharedManager.getInstance(context).saveBoolean(BIR_SOUND_TOUCH_RES, result);
	}

	/**
	 * 点赞规则
	 */

	private static final String LIKE_RULES = "like_rules";

	public static boolean saveLikesRule(Context context, String rule) {
		return SharedManager.getInstance(context).saveString(LIKE_RULES, rule);
	}

	public static String getLikesRule(Context context) {
		// Returns an empty string when no like rule has been saved.
		return SharedManager.getInstance(context).getString(LIKE_RULES, "");
	}

	/**
	 * 实时位置共享
	 */

	private static final String LOCATION_SHARE_PERMISSION = "location_share_permission";

	public static boolean getLocationPermissionState(Context context) {
		// Returns false until a grant is saved.
		return SharedManager.getInstance(context).getBoolean(LOCATION_SHARE_PERMISSION, false);
	}

	public static boolean saveLocationPermissionState(Context context, boolean result) {
		return SharedManager.getInstance(context).saveBoolean(LOCATION_SHARE_PERMISSION, result);
	}

	private static final String LOCATION_SHARE_DATA_PROVIDER = "location_share_data_provider";

	public static String getLocationShareData(Context context) {
		// Only a reader is provided for this key; an empty string means nothing is stored.
		return SharedManager.getInstance(context).getString(LOCATION_SHARE_DATA_PROVIDER, "");
	}
	public static long getEnterAnimationRefreshTime(Context context) {
		// Returns 0 when no refresh time has been recorded yet.
		return SharedManager.getInstance(context).getLong(LAST_REFRESH_ENTER_ANIMATION_DATA_TIME, 0L);
	}

	public static boolean saveEnterAnimationRefreshTime(Context context, long time) {
		return SharedManager.getInstance(context).saveLong(LAST_REFRESH_ENTER_ANIMATION_DATA_TIME, time);
	}

	public static String getLocalEnterAnimationNetData(Context context) {
		// An empty string means no animation data from the network has been saved locally.
		return SharedManager.getInstance(context).getString(LOCAL_ANIMATION_NET_DATA, "");
	}

	public static boolean saveLocalEnterAnimationNetData(Context context, String time) {
		return SharedManager.getInstance(context).saveString(LOCAL_ANIMATION_NET_DATA, time);
	}

	public static int getEnterAnimationDailyLimit(Context context) {
		// The daily limit defaults to 1 when unset.
		return SharedManager.getInstance(context).getInt(ENTER_ANIMATION_SWITCH_DAILY_LIMIT, 1);
	}

	public static boolean saveEnterAnimationDailyLimit(Context context, int dailyLimit) {
		return SharedManager.getInstance(context).saveInt(ENTER_ANIMATION_SWITCH_DAILY_LIMIT, dailyLimit);
	}

	public static String getCurrentConversationEnterAnimationData(Context context, long conversationId) {
		// Reads the per-conversation entry; an empty string means this conversation has no saved
		// animation data.
		return SharedManager.getInstance(context).getString(ENTER_ANIMATION_CURRENT_CONVERSATION_DATA+conversationId, "");
	}

	public static boolean saveCurrentConversationEnterAnimationData (Context context, long conversationId, String currentData) {
		return SharedManager.getInstance(context).saveString(ENTER_ANIMATION_CURRENT_CONVERSATION_DATA+conversationId, currentData);
	}

	private static final String FRIEND_GENIUS_NUMBER = "friend_genius_number";

	public static String getFriendGeniusNumber(String phoneNumber, Context context){
		// The key is the prefix followed directly by the phone number with no separator, e.g.
		// 12345 gives friend_genius_number12345.
		return SharedManager.getInstance(context).getString(FRIEND_GENIUS_NUMBER +phoneNumber, "");
	}


	private static final String DELETE_FRIEND_TIP = "delete_friend_tip_";

	public static boolean isDeleteFriendTip(Context context, long fromWatchId) {
		// Returns false until saveDeleteFriendTip marks this watch id.
		return SharedManager.getInstance(context).getBoolean(DELETE_FRIEND_TIP+fromWatchId, false);
	}

	public static boolean saveDeleteFriendTip(Context context, long fromWatchId) {
		// The stored value is fixed at true. Clearing the mark is done by removeDeleteFriendTip,
		// after which the getter falls back to false.
		return SharedManager.getInstance(context).saveBoolean(DELETE_FRIEND_TIP+fromWatchId, true);
	}

	public static void removeDeleteFriendTip(Context context, long fromWatchId) {
		SharedManager.getInstance(context).remove(DELETE_FRIEND_TIP+fromWatchId);
	}

	private static final String OFFICIAL_ANNOUNCEMENT_CREATE_TIME = "sp_official_announcement_create_time";
	public static boolean saveOfficialAnnouncementCreateTime(Context context,long time){
		return SharedManager.getInstance(context).saveLong(OFFICIAL_ANNOUNCEMENT_CREATE_TIME,time);
	}
	public static long getOfficialAnnouncementCreateTime(Context context){
		// -1 signals that no creation time was saved; the intercom group creation time below uses
		// the same default.
		return SharedManager.getInstance(context).getLong(OFFICIAL_ANNOUNCEMENT_CREATE_TIME,-1L);
	}

	private static final String INTERCOM_GROUP_CREATE_TIME = "sp_intercom_group_create_time";
	public static boolean saveIntercomGroupCreateTime(Context context,long time){
		return SharedManager.getInstance(context).saveLong(INTERCOM_GROUP_CREATE_TIME,time);
	}
	public static long getIntercomGroupCreateTime(Context context){
		return SharedManager.getInstance(context).getLong(INTERCOM_GROUP_CREATE_TIME,-1L);
	}

	private static final String COPY_VOICE_FILE = "sp_copy_voice_file";
	public static boolean saveCopyVoiceFile(Context context,boolean isCopy){
		return SharedManager.getInstance(context).saveBoolean(COPY_VOICE_FILE,isCopy);
	}

	public static boolean isCopyVoiceFile(Context context){
		// Defaults to false until true is saved through saveCopyVoiceFile.
		return SharedManager.getInstance(context).getBoolean(COPY_VOICE_FILE,false);
	}
	private static final String OUTSIDE_EMOJI_UPDATE = "outside_emoji_update";
	public static boolean saveOutsideEmojiUpdateDate (Context context,long updateTime){
		return SharedManager.getInstance(context).saveLong(OUTSIDE_EMOJI_UPDATE, updateTime);
	}

	public static long getOutsideEmojiUpdateDate (Context context){
		// Returns 0 when no outside emoji update time is stored.
		return SharedManager.getInstance(context).getLong(OUTSIDE_EMOJI_UPDATE, 0L);
	}

	private static final String EMOJI_STORE_VERSION = "emoji_store_version";
	public static String getEmojiStoreVersion(Context context) {
		return SharedManager.getInstance(context).getString(EMOJI_STORE_VERSION, "");
	}

	public static void saveEmojiStoreVersion(Context context, String version) {
		// The return value of saveString is dropped.
		SharedManager.getInstance(context).saveString(EMOJI_STORE_VERSION, version);
	}

	private static final String EMOJI_STORE_FETCH_TIME = "emoji_store_res_fetch_time";
	/**
	 * The key holds a boolean allow flag, whatever its name says.
	 */
	public static boolean saveIfAllowFetchEmojiStore (Context context, boolean isAllow){
		return SharedManager.getInstance(context).saveBoolean(EMOJI_STORE_FETCH_TIME, isAllow);
	}

	public static boolean getIfAllowFetchEmojiStore (Context context){
		// Defaults to true, so fetching counts as allowed until false is saved.
		return SharedManager.getInstance(context).getBoolean(EMOJI_STORE_FETCH_TIME, true);
	}

	private static final String FETCH_WEICHAT_EGGS_TIME = "fetch_weichat_eggs_time";
	public static boolean saveFetchWeichatEggsTime (Context context,long updateTime){
		return SharedManager.getInstance(context).saveLong(FETCH_WEICHAT_EGGS_TIME, updateTime);
	}

	public static long getFetchWeichatEggsTime (Context context){
		return SharedManager.getInstance(context).getLong(FETCH_WEICHAT_EGGS_TIME, 0L);
	}

	private static final String LAST_MSG_TRIGGER_TIME = "last_msg_trigger_time_";
	public static boolean saveLastMsgTriggerTime(Context context,long watchId,long triggerTime){
		// Stores one trigger time per watch id: watch id 5 uses key last_msg_trigger_time_5, and
		// the getter returns 0 for a watch id that was never saved.
		return SharedManager.getInstance(context).saveLong(LAST_MSG_TRIGGER_TIME+watchId, triggerTime);
	}

	public static long getLastMsgTriggerTime (Context context,long watchId){
		return SharedManager.getInstance(context).getLong(LAST_MSG_TRIGGER_TIME+watchId, 0L);
	}


	private static final String LAST_UPLOAD_SPACE_TIME = "last_upload_space_time";
	public static boolean saveLastUploadSpaceTime(Context context,long triggerTime){
		return SharedManager.getInstance(context).saveLong(LAST_UPLOAD_SPACE_TIME, triggerTime);
	}

	public static long getLastUploadSpaceTime (Context context){
		// Returns 0 when no upload time is stored.
		return SharedManager.getInstance(context).getLong(LAST_UPLOAD_SPACE_TIME, 0L);
	}

	private static final String EMOJI_FILE_UPDATE = "emoji_file_update";
	public static String getEmojiFileUpdateDate(Context context) {
		return SharedManager.getInstance(context).getString(EMOJI_FILE_UPDATE, "");
	}
	public static boolean saveEmojiFileUpdateDate(Context context, String date) {
		return SharedManager.getInstance(context).saveString(EMOJI_FILE_UPDATE, date);
	}
	//清理入群记录时间
	private static final String CLEAR_JOIN_GROUP_RECORD = "clear_join_group_record";
	public static void  saveLatestClearRecordDate(Context context,String date){
		// The date is kept as a string; the getter returns an empty string when none was saved.
		SharedManager.getInstance(context).saveString(CLEAR_JOIN_GROUP_RECORD,date);
	}

	public static String getLatestClearRecordDate(Context context){
		return SharedManager.getInstance(context).getString(CLEAR_JOIN_GROUP_RECORD,"");
	}
	//获取本地地址时间
	private static final String LATEST_GET_NET_DETAIL_TIME = "latest_get_net_detail_time";
	public static void  saveLatestGetLocation(Context context,String time){
		// Like the clear-record date, this time is stored as a string and reads back as empty when
		// unset.
		SharedManager.getInstance(context).saveString(LATEST_GET_NET_DETAIL_TIME,time);
	}

	public static String getLatestGetLocation(Context context){
		return SharedManager.getInstance(context).getString(LATEST_GET_NET_DETAIL_TIME,"");
	}
	//初始化服务时间
	private static final String LATEST_INIT_SERVICE_TIME = "latest_init_service_time";
	public static void  saveLatestInitServiceTime(Context context,long time){
		// Stores a long, unlike the string-valued location time above; the getter defaults to 0.
		SharedManager.getInstance(context).saveLong(LATEST_INIT_SERVICE_TIME,time);
	}

	public static long getLatestInitServiceTime(Context context){
		return SharedManager.getInstance(context).getLong(LATEST_INIT_SERVICE_TIME,0L);
	}
	//语言记录
	private static final String LOCALE_LANGUAGE_RECORD = "locale_language_record";
	public static void  saveLocaleRecord(Context context,String locale){
		// The stored locale reads back as an empty string before the first save.
		SharedManager.getInstance(context).saveString(LOCALE_LANGUAGE_RECORD,locale);
	}

	public static String getLocaleRecord(Context context){
		return SharedManager.getInstance(context).getString(LOCALE_LANGUAGE_RECORD,"");
	}

	//weichat打开埋点日志
	private static final String IM_RECORD = "weichat_launch_im_record";
	public static void saveImRecordBuryPoint(Context context,String launchFrom){
		// Stores the launch source string; the getter returns an empty string when nothing has
		// been recorded.
		SharedManager.getInstance(context).saveString(IM_RECORD,launchFrom);
	}

	public static String getImRecordBuryPoint(Context context){
		return SharedManager.getInstance(context).getString(IM_RECORD,"");
	}

	//自动亲友群微聊时间
	public static long getAutoFamilyGroupTime(Context context){
		// The key comes from the public non-final field UPDATE_AUTO_FAMILY_GROUP_TIME, so
		// reassigning that field changes which entry this getter and its saver use.
		return SharedManager.getInstance(context).getLong(UPDATE_AUTO_FAMILY_GROUP_TIME,0L);
	}
	public static void saveAutoFamilyGroupTime(Context context,long time){
		SharedManager.getInstance(context).saveLong(UPDATE_AUTO_FAMILY_GROUP_TIME,time);
	}
	private static final String FRIEND_STATE_FIRST = "friend_state_first";
	public static boolean getFirstState(Context context){
		// Defaults to false, unlike the first-use flags above.
		return SharedManager.getInstance(context).getBoolean(FRIEND_STATE_FIRST,false);
	}
	public static void saveFirstState(Context context,boolean state){
		SharedManager.getInstance(context).saveBoolean(FRIEND_STATE_FIRST,state);
	}

	//温馨提醒更新时间
	private static String KIND_MINDER_UPDATE_TIME = "kind_reminder_update";
	public static void saveKindReminderUpdate(Context context,String updateTime){
		// The key comes from a non-final private field; the update time is stored as a string and
		// reads back as empty when unset.
		SharedManager.getInstance(context).saveString(KIND_MINDER_UPDATE_TIME,updateTime);
	}
	public static String getKindReminderUpdate(Context context){
		return SharedManager.getInstance(context).getString(KIND_MINDER_UPDATE_TIME,"");
	}

}
