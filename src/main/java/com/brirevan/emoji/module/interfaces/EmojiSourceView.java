package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

/**
 * [远程入口界面视图接口]
 *
 */
public interface EmojiSourceView extends MvpView{

}
