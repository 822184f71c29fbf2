/*
 * Wraps one ImageView from the click_imageview layout in a FrameLayout and forwards
 * setImageDrawable and setImageURI calls to it. Only the XML-style two-argument constructor
 * exists.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.chat.message.R;

public class ClickImageView extends FrameLayout {

    private ImageView mImageView;

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a root given, inflate attaches the layout to this FrameLayout, which lets
        // findViewById below locate the inner ImageView.
        LayoutInflater.from(context).inflate(R.layout.click_imageview, this);

        mImageView = (ImageView) findViewById(R.id.iv_image_view);

    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setImageURI(Uri uri) {
        mImageView.setImageURI(uri);
    }

}
