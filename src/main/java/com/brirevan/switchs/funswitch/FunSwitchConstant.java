/*
 * Holds the content URI of the function-switch provider and the package-name strings that act as
 * keys for individual function switches. SwitchHelper passes CONTENT_URI to
 * WeiChatFunSwitchUtil.init and hands a subset of these names to FunSwitchUtil.setSwitch.
 */
package com.brirevan.switchs.funswitch;

import android.net.Uri;

/**
 * FunSwitchProvier的相关URI参数
 */
public interface FunSwitchConstant {

	public static final Uri CONTENT_URI = Uri.parse("content://com.brirevan.fundata/FunSwitch/");

	/**
	 * Interface fields are implicitly public static final, so each package name is a compile-time
	 * constant used as a switch key.
	 */
	public interface FunPackageName {
		String PACKAGE_BLE_ADD_FRIEND = "com.brirevan.bleaddfriend";
		String PACKAGE_EMOJI_LIB = "com.brirevan.emojilib";
		String PACKAGE_GROUP_RED_ENVELOPE = "com.brirevan.weichat.group_red_envelope";
		String PACKAGE_GROUP_ADD_FRIEND = "com.brirevan.groupaddfriend";
		String PACKAGE_PERSONALITY_DRESS = "com.brirevan.personalitydress";
		String PACKAGE_WEICHAT_GROUP = "com.brirevan.weichatgroup";
		String PACKAGE_CLASS_GROUP = "com.brirevan.classgroup";
		String PACKAGE_CLASS_ACTIVITIES = "com.brirevan.weichat.classactivities";
		String PACKAGE_RECOMMEND_FRIENDS = "com.brirevan.weichat.recommend_friends";
		String PACKAGE_DYNAMIC_VISUAL = "com.brirevan.weichat.dynamicvisual";
		String PACKAGE_NAVI_ORDINARY = "com.brirevan.navi.ordinary";
		String PACKAGE_BIG_FACE_EMOJI = "com.brirevan.big_face_emoji";
		String PACKAGE_EMOTICONS = "com.brirevan.emoticons";
		String PACKAGE_MOMENT = "com.brirevan.moment";
		String PACKAGE_NEARBY_ACTIVITY = "com.brirevan.weichat.activity.nearby";
		String PACKAGE_VOICE_CALL = "com.brirevan.weichat.voicecall";
		String PACKAGE_VOICE_GROUP = "com.brirevan.voiceGroup";
	}
}
