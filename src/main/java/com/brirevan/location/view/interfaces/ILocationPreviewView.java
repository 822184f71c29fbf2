/*
 * View contract for a location preview screen: a presenter sets the location text, then shows a
 * picture from a file path, a default picture or a placeholder.
 */
package com.brirevan.location.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface ILocationPreviewView extends MvpView {

    /**
     * 设置文本
     */
    void showLocationContent(String locationContent);

    /**
     * 设置图片
     * @param photoPath 图片路径
     */
    void showLocationPicture(String photoPath);

    /**
     * 加载默认图片
     */
    void showDefaultLocationPicture();

    /**
     * 显示加载默认图片
     */
    void showPlaceHolder();

}
