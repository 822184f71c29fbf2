/*
 * Seeds the device's function and module switches with fixed values. getInstance lazily creates
 * one shared instance. init must run before getContext returns anything but null. It enables both
 * switch utilities, points WeiChatFunSwitchUtil at the provider URI, then writes the function
 * switches and after them the module switches. Both load methods can also be called directly with
 * any Context; each calls the matching setSwitch once for every entry of a hard-coded list.
 */
package com.brirevan.switchs.helper;

import android.content.Context;
import android.util.Pair;

import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitch;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 开关服务下发功能模块开关数据
 */

public class SwitchHelper {

	private static final String TAG = "SwitchHelper";
	/**
	 * Holds the one shared instance; the AtomicReference lets getInstance publish it without a
	 * lock.
	 */
	private static final AtomicReference<SwitchHelper> INSTANCE = new AtomicReference<>();

	/**
	 * Set only by init, so it stays null until init has run.
	 */
	private Context appContext;

	public static SwitchHelper getInstance() {
		// If two threads race, both may build a SwitchHelper, but only the one whose compareAndSet
		// from null succeeds is published. The loser drops its object, loops, and on the next pass
		// returns the published one.
		for (;;) {
			SwitchHelper current = INSTANCE.get();
			if (current != null) {
				return current;
			}
			current = new SwitchHelper();
			if (INSTANCE.compareAndSet(null, current)) {
				return current;
			}
		}
	}

	public void init(Context context) {
		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold an Activity; a null context throws here.
		appContext = context.getApplicationContext();

		// The utilities are enabled and the provider URI is set before any switch value is written
		// below.
		FunSwitchUtil.setEnabled(true);
		ModuleSwitchUtil.setEnabled(true);
		WeiChatFunSwitchUtil.init(appContext, FunSwitchConstant.CONTENT_URI);

		//直接赋值开关
		loadFunSwitch(appContext);
		// Function switches are written first, module switches second; calling init again rewrites
		// both with the same fixed values.
		loadModuleSwitches(appContext);
	}

	public Context getContext() {
		return appContext;
	}

	/**
	 * 加载功能模块列表
	 *
	 * @param context 上下文
	 */
	public void loadModuleSwitches(Context context) {
		// Each pair maps a ModuleSwitch id to the value written for it; for example
		// SWITCH_ID_TIME_WALL is stored as true and SWITCH_ID_SOS as false. Arrays.asList gives a
		// fixed-size list, so a new id is added as a new Pair in this literal.
		List<Pair<Integer, Boolean>> list = Arrays.asList(
				new Pair<>(ModuleSwitch.SWITCH_ID_SOS, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_TIME_WALL, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_DRESS_HABIT, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_BLE_ADD_FRIENDS, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_STRATEGY_UPDATE, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_CLOUD_STORAGE, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_WALL_PAPER, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_CREATE_GROUP, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_KIDS_SPACE, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_OCR, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_INTELLIGENT_WEATHER, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_CREATE_EMOTICON, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_AI_TUTOR, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_DYNAMIC_WALLPAPER, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_BIG_FACE_EMOJI, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_VIDEO_CALL_RING, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_BODY_TEMPERATURE, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_98, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_PERSONALITY_RING, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_ANTENNA_PIC, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_SOS_TO_CALL, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_117, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_2663, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2664, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2770, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2784, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_EMOJI_LIB, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_MINI_HOUR_AXIS, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_CLOUD_BACKUP, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_FAMILY_CLOUD_DISK, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2334, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2332, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2223, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2333, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_2347, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_75, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_47, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_EMJOI_AD, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_FONT, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_MESS, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_3187, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_116, true),
				new Pair<>(ModuleSwitch.SWITCH_ID_STEPS, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_DYNAMAIC_QR, false),
				new Pair<>(ModuleSwitch.SWITCH_ID_LEAK_DETECTION, false)
		);
		// There is one setSwitch call per pair, and context is passed on without a null check.
		for (Pair<Integer, Boolean> pair : list) {
			ModuleSwitchUtil.setSwitch(context, pair.first, pair.second);
		}
	}

	public void loadFunSwitch(Context context) {
		// A null context is logged and nothing is written.
		if (context == null) {
			LogUtil.e(TAG, "loadFunSwitch: context is null");
			return;
		}
		LogUtil.d(TAG, "loadFunSwitch start");
		// Fourteen package names, each switched on; FunSwitchConstant names absent from this list
		// are not written by this method.
		List<String> strings = Arrays.asList(FunSwitchConstant.FunPackageName.PACKAGE_PERSONALITY_DRESS,
				FunSwitchConstant.FunPackageName.PACKAGE_WEICHAT_GROUP,
				FunSwitchConstant.FunPackageName.PACKAGE_BLE_ADD_FRIEND,
				FunSwitchConstant.FunPackageName.PACKAGE_CLASS_GROUP,
				FunSwitchConstant.FunPackageName.PACKAGE_EMOJI_LIB,
				FunSwitchConstant.FunPackageName.PACKAGE_GROUP_RED_ENVELOPE,
				FunSwitchConstant.FunPackageName.PACKAGE_CLASS_ACTIVITIES,
				FunSwitchConstant.FunPackageName.PACKAGE_DYNAMIC_VISUAL,
				FunSwitchConstant.FunPackageName.PACKAGE_GROUP_ADD_FRIEND,
				FunSwitchConstant.FunPackageName.PACKAGE_BIG_FACE_EMOJI,
				FunSwitchConstant.FunPackageName.PACKAGE_EMOTICONS,
				FunSwitchConstant.FunPackageName.PACKAGE_MOMENT,
				FunSwitchConstant.FunPackageName.PACKAGE_NEARBY_ACTIVITY,
				FunSwitchConstant.FunPackageName.PACKAGE_VOICE_CALL
		);
		for (String packagename : strings) {
			FunSwitchUtil.setSwitch(context,packagename, true);
		}
		LogUtil.d(TAG, "loadFunSwitch end");
	}
}
