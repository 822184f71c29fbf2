/*
 * Empty presenter bound to LikeRuleView; it adds nothing beyond its base class.
 */
package com.brirevan.chat.message.module.likerule;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;

public class LikeRulePresenter extends MvpBasePresenter<LikeRuleView> {
    private static final String TAG = "LikeRecordPresenter";

}
