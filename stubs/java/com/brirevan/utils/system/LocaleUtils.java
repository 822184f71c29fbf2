// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.LocaleUtils): the language the
// configuration uses.
package com.brirevan.utils.system;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static boolean isEn(Context context) {
        return "en".equals(getLocale(context).getLanguage());
    }

    public static boolean isHK(Context context) {
        Locale locale = getLocale(context);
        return "zh".equals(locale.getLanguage()) && "HK".equals(locale.getCountry());
    }
}
