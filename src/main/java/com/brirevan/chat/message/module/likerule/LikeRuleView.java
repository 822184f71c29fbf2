/*
 * Empty view contract paired with LikeRulePresenter, declaring nothing beyond MvpView.
 */
package com.brirevan.chat.message.module.likerule;

import com.brirevan.architecture.mvp.core.MvpView;

public interface LikeRuleView extends MvpView {
}
