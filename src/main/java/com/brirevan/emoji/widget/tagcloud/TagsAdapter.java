package com.brirevan.emoji.widget.tagcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签云的数据：每个标签一个view，离观察者越远themeColor越小
 */
public abstract class TagsAdapter {

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract Object getItem(int position);

    /**
     * @param themeColor 0（最远）到1（最近）
     */
    public abstract void onThemeColorChanged(View view, float themeColor);
}
