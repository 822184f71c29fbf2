/*
 * Presenter for the emoji source view, adding nothing to its MVP base class.
 */
package com.brirevan.emoji.module.presenter;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.emoji.module.interfaces.EmojiSourceView;

public class EmojiSourcePresenter extends MvpBasePresenter<EmojiSourceView> {
}
