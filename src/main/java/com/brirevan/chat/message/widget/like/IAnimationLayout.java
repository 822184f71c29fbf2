/*
 * Declares ways to add like animations to a layout: one favor, one drawable resource, or several
 * resources at once.
 */
package com.brirevan.chat.message.widget.like;

import java.util.List;

public interface IAnimationLayout {

    /**
     * 添加一个 点赞动画
     */
    void addFavor();

    /**
     * 添加动画
     */
    void addLikeImage(int resId);

    /**
     * 批量添加动画
     */
    void addLikeImages(Integer ...resources);

    /**
     * 批量添加动画
     */
    void addLikeImages(List<Integer> resources);
}
