/*
 * View callbacks for the auto-reply settings screen: one delivers the full list of reply options,
 * the other the rebuilt list after a selection.
 */
package com.brirevan.conversation.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.conversation.module.bean.AutoReplyData;

import java.util.List;

public interface IAutoReplySettingView extends MvpView {

    //加载自动回复数据
    public void loadAutoReplyData(List<AutoReplyData> list);
    
    //选中指定的Item
    public void selectedItem(List<AutoReplyData> selectedItem);

}
