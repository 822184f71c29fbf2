/*
 * Builds the auto-reply option list from AutoReplyMessageUtil and tracks which option is the
 * stored default. requestAllReplyContent must run first to fill the list. selected then rebuilds
 * the list with the chosen entry checked, stores the new default text and hands the new list to
 * the view. Each entry also carries the current forbid mode read from a system property.
 */
package com.brirevan.conversation.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.conversation.module.bean.AutoReplyData;
import com.brirevan.conversation.module.interfaces.IAutoReplySettingView;
import com.brirevan.deal.message.util.AutoReplyMessageUtil;
import com.brirevan.utils.system.SystemPropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AutoReplySettingPresenter extends MvpBasePresenter<IAutoReplySettingView> {

	private final Context mContext; 
	
	private List<AutoReplyData> list = new ArrayList<AutoReplyData>();
	
	public AutoReplySettingPresenter(Context context) {
		mContext = context;
	}

	public List<AutoReplyData> getDataList() {
		return list;
	}

	private void setDataList(List<AutoReplyData> list) {
		this.list = list;
	}

	/**
	 * 从本地加载数据
	 */
	public void requestAllReplyContent() {
		String[] autoreplyStrings = AutoReplyMessageUtil.getInstance(mContext).getTextArrays();
		String defaultString = AutoReplyMessageUtil.getInstance(mContext).getDefaultText();
		//获取当前禁用模式
		String forbidMode = SystemPropertyUtil.get("persist.sys.modestatus", "");
		for(String autoreplyString : autoreplyStrings){
			AutoReplyData data = new AutoReplyData();
			data.setText(autoreplyString);
			data.setForbidMode(forbidMode);
			
			// An entry is checked when its text equals the stored default. If several texts equal
			// the default, all of them are checked.
			if(Objects.equals(defaultString, autoreplyString)) {
				data.setCheck(true);
			} else {
				data.setCheck(false);
			}
			list.add(data);
		}
		getView().loadAutoReplyData(list);
	}

	public void selected(int position){
		List<AutoReplyData> list = getDataList();
		List<AutoReplyData> selectedItem = new ArrayList<AutoReplyData>();
		int currentIndex = 0;
		for(AutoReplyData data : list){
			AutoReplyData selected = new AutoReplyData();
			selected.setText(data.getText());
			selected.setForbidMode(data.getForbidMode());
			if(currentIndex == position){
				// Choosing the row that is already checked returns early, leaving the list, the
				// stored default and the view untouched.
				if(data.isCheck()){
					//前后选择同一个模板
					return ;
				}else{
					selected.setCheck(true);
					AutoReplyMessageUtil.getInstance(mContext).setDefaultText(data.getText());
				}
			}else{
				selected.setCheck(false);
			}
			currentIndex++;
			selectedItem.add(selected);
		}
		// Fresh objects replace the old list, so a list obtained earlier from getDataList still
		// shows the previous check state.
		setDataList(selectedItem);
		getView().selectedItem(selectedItem);
	}
}
