/*
 * Supplies the tag cloud with one image view per BigFaceEmoji, showing that emoji's background
 * bitmap when one exists. Theme color changes are applied as the alpha of the view's image.
 */
package com.brirevan.emoji.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevan.data.emoji.bean.BigFaceEmoji;
import com.brirevan.emoji.R;
import com.brirevan.emoji.widget.tagcloud.TagsAdapter;

import java.util.List;

/**
 * <p>类说明：表情标签适配器</>
 */
public class ViewTagsAdapter extends TagsAdapter {
    private List<BigFaceEmoji> mEmojiDeatls;

    public ViewTagsAdapter(List<BigFaceEmoji> emojiDeatls) {
        // Stores the caller's list as is, so later changes to that list show up in getCount and
        // getView.
        mEmojiDeatls = emojiDeatls;
    }

    @Override
    public int getCount() {
        return mEmojiDeatls.size();
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        LayoutInflater inflator = LayoutInflater.from(context);
        ImageView view = (ImageView) inflator.inflate(R.layout.item_tag_view, parent, false);
        // A null list, a null entry or a null bitmap leaves the freshly inflated image view empty.
        if(mEmojiDeatls != null && mEmojiDeatls.get(position) != null && mEmojiDeatls.get(position).getBackground() != null){
            view.setImageBitmap(mEmojiDeatls.get(position).getBackground());
        }
        return view;
    }

    @Override
    public BigFaceEmoji getItem(int position) {
        return mEmojiDeatls == null ? null : mEmojiDeatls.get(position);
    }

    @Override
    public void onThemeColorChanged(View view, float themeColor) {
        // The theme value is passed straight to setAlpha, which expects a value from 0 to 1.
        view.findViewById(R.id.iv).setAlpha(themeColor);
    }
}
