/*
 * Builds styled text from string resources. One method formats a template and colours the inserted
 * word with text appearance spans; the other wraps two values in HTML font tags and parses the
 * result.
 */
package com.brirevan.business.common.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.brirevan.resource.R;

public class WeichatUIUtils {
    /**渲染文本颜色*/
    public static SpannableStringBuilder buildSpannableText(Context context, int stringID, String highlightText) {
         String textStr = context.getString(stringID);
         String checkStr= String.format(textStr, highlightText);
         // Uses the first occurrence, so if the template already contains highlightText before the
         // placeholder, that earlier match gets the colour. Example: template "Add %s?" with "Tom"
         // gives "Add Tom?" and start 4, with white for 0-4, green for 4-7 and white for 7-8.
         int startPosition = checkStr.indexOf(highlightText);
         SpannableStringBuilder spannableStringBuilder= new SpannableStringBuilder(checkStr);
         spannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.style_white_16sp),
                 0, startPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
         spannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.style_color_00ff55_16sp),
                 startPosition, startPosition + highlightText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
         spannableStringBuilder.setSpan(new TextAppearanceSpan(context, R.style.style_white_16sp),
                 startPosition + highlightText.length(), checkStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /** 渲染html文本颜色 */
    public static Spanned buildColoredHtmlText(final Context context, final int stringID, String param1, String param2) {
        // Both values get the same colour; they are placed into the HTML as given, so any markup
        // inside them is parsed too.
        String blueColorParam1 = "<font color='#3ced74'>" + param1 + "</font>";
        String blueColorParam2 = "<font color='#3ced74'>" + param2 + "</font>";
        // The coloured values fill the first and second format placeholders of the resource
        // string, in that order.
        return Html.fromHtml(String.format(context.getString(stringID), blueColorParam1, blueColorParam2));
    }
}
