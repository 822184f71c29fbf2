/*
 * Callbacks for the emoticon list screen: first load success or failure, list refresh, a loading
 * dialog shown and dismissed around work, and a request to reload.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.db.DbEmoticons;

import java.util.List;

/**
 * 表情模块
 * 视图接口
 *
 */

public interface EmoticonView extends MvpView {

  void onGetEmoticonListSuccess(List<DbEmoticons> dbEmoticons);

  void onGetEmoticonFail();

  void refreshList(List<DbEmoticons> dbEmoticons);

  void showLoadingDialog();

  void dismissLoadingDialog();

  void reloadEmoticonList();
}
