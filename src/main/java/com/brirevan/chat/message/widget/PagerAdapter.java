package com.brirevan.chat.message.widget;

/**
 * Adapter of the pages that ChatViewPager shows.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
