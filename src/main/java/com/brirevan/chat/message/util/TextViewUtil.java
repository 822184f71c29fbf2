/*
 * Applies or removes a horizontal gradient colour on a TextView. Each setter builds a
 * LinearGradient running from x = 0 to a width derived from the text, sets it as the shader on the
 * view's TextPaint and invalidates the view so the next draw uses it. Clearing sets the shader
 * back to null.
 */
package com.brirevan.chat.message.util;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * TextView相关工具类
 *
 */
public class TextViewUtil {

    /**
     * 方法描述：设置一个TextView的水平渐变色
     *
     * @param textView      TextView对象
     * @param originalColor 起始颜色资源ID
     * @param targetColor   结束颜色资源ID
     */
    public static void setTextColorGradient(final TextView textView, int originalColor, int targetColor) {
        if (textView == null || textView.getContext() == null) {
            return;
        }
        Context context = textView.getContext();
        // Both arguments are resolved through Resources.getColor, so they must be colour resource
        // IDs, not ARGB values.
        int start = context.getResources().getColor(originalColor);
        int end = context.getResources().getColor(targetColor);
        // The width is estimated rather than measured: for example, 5 characters at a 40px text
        // size give 200px. CLAMP holds the end colour for anything drawn past that point.
        float length = textView.getText().length() * textView.getPaint().getTextSize();
        Shader shader = new LinearGradient(0, 0, length, 0, start, end, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    /**
     * 方法描述：设置一个TextView的水平渐变色
     *
     * @param textView  TextView对象
     * @param colors    颜色列表
     * @param positions 颜色位置列表
     */
    public static void setTextColorGradient(final TextView textView, int[] colors, float[] positions) {
        if (textView == null || textView.getContext() == null) {
            return;
        }
        String text = textView.getText().toString();
        Rect rect = new Rect();
        TextPaint paint = textView.getPaint();
        // This measures the real pixel bounds of the whole text, so the colour sequence spans the
        // drawn width. REPEAT restarts the sequence beyond it. LinearGradient requires at least
        // two colours, and when positions is non-null it must have the same length as colors.
        paint.getTextBounds(text, 0, text.length(), rect);
        int length = rect.width();
        Shader shader = new LinearGradient(0, 0, length, 0, colors, positions, Shader.TileMode.REPEAT);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    /**
     * 方法描述：清除一个TextView的渐变色
     *
     * @param textView TextView对象
     */
    public static void clearTextColorGradient(final TextView textView) {
        // Unlike the setters, this method requires a non-null textView.
        textView.getPaint().setShader(null);
        textView.invalidate();
    }

}
