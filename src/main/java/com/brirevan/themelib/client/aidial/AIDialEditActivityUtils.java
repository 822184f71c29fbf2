/*
 * Tells whether the AI painting app is installed and opens screens in other apps. It reads
 * installation from PackageManager and opens screens by building an intent with a fixed package
 * and action, then handing it to ActivityUtils. The two jump methods do not check installation
 * themselves; checkAIPaintingAppIsInstall is the separate query for that.
 */
package com.brirevan.themelib.client.aidial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.utils.system.ActivityUtils;

/**
 * AI手表表盘编辑
 */
public class AIDialEditActivityUtils {

    private static final String PACKAGE_NAME_THEME = "com.brirevan.theme";

    private static final String PACKAGE_NAME_AI_PAINTING = "com.brirevan.aipainting";

    private static final String ACTION_AI_DIAL = "com.brirevan.aipainting.action.ai_dial";

    public static boolean checkAIPaintingAppIsInstall(Context context){
        return isInstalled(context, PACKAGE_NAME_AI_PAINTING);
    }


    public static void jumpToAIDialActivity(Context context){
        // 加flag
        Intent startIntent = new Intent();
        // setPackage limits resolution to this one package, so only its activity for this action
        // can match.
        startIntent.setPackage(PACKAGE_NAME_AI_PAINTING);
        startIntent.setAction(ACTION_AI_DIAL);
        startIntent.addFlags(32768);
        ActivityUtils.startActivity(context, startIntent);
    }

    public static void jumpToDialExceedActivity(Context context){
        Intent startIntent = new Intent();
        // Same intent shape as jumpToAIDialActivity, but aimed at the theme package with its
        // dial-exceed action.
        startIntent.setPackage(PACKAGE_NAME_THEME);
        startIntent.setAction("com.brirevan.theme.action.dial_exceed");
        startIntent.addFlags(32768);
        ActivityUtils.startActivity(context, startIntent);
    }


    /**
     * 是否已安装
     *
     * @param context     Context
     * @param packageName 应用包名
     *
     * @return 是否已安装
     */
    private static boolean isInstalled(Context context,
                                       String packageName) {
        boolean installed;
        try {
            // getPackageInfo with flags 0 throws NameNotFoundException for an absent package, and
            // the catch turns that into false.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            installed = packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
