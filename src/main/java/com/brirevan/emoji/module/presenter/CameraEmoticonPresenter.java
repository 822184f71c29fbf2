/*
 * Presenter for the camera emoticon screen; it holds the captured emoticon list, loads it through
 * a support LoaderManager, and sends or removes entries. The list comes from onLoadFinished, so
 * initEmoticonData must run first. deleteEmoticonPhoto removes an entry from that same list,
 * deletes its provider record and file on a background thread, and tells the view on the UI
 * thread. sendEmoticon and startEmoticon each build a chat activity intent for the current
 * conversation and start it; only the first carries a file path.
 */
package com.brirevan.emoji.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.emoji.bean.CameraEmoticonBean;
import com.brirevan.data.emoji.util.EmoticonProviderUtil;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.interfaces.CameraEmoticonView;
import com.brirevan.emoji.module.view.CameraEmoticonActivity;
import com.brirevan.emoji.util.EmoticonDataLoader;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机表情页面
 * Presenter
 *
 */
public class CameraEmoticonPresenter extends MvpBasePresenter<CameraEmoticonView>
    implements LoaderManager.LoaderCallbacks<List<CameraEmoticonBean>> {
  private static final String TAG = "CameraEmoticonPresenter";

  /**
   * Starts empty, so a delete before loading finishes is rejected by the range check;
   * onLoadFinished swaps in the loader's list.
   */
  private List<CameraEmoticonBean> emoticonDataList = new ArrayList<>();
  private Context mContext;
  private Activity mActivity;
  private LoaderManager loaderManager;


  public CameraEmoticonPresenter(Context context) {
    mContext = context;
    // The context must be an Activity, and a CameraEmoticonActivity for initEmoticonData, or the
    // casts throw ClassCastException.
    mActivity = (Activity) mContext;
  }

  /**
   * 删除拍摄和导入的相机表情
   *
   * @param deletePosition
   */
  public void deleteEmoticonPhoto(int deletePosition) {
    LogUtil.d(TAG, "delete photo item = " + deletePosition);
    // Valid positions run from 0 to size-1; with 3 items, a position of 3 or -1 is logged and
    // ignored.
    if (deletePosition < 0 || deletePosition >= emoticonDataList.size()) {
      LogUtil.d(TAG, "deletePhoto but position >= photoDataList.size.");
      return;
    }
    // Removed synchronously before the background work starts, so the view gets the shortened list
    // no matter when the file deletion ends.
    CameraEmoticonBean bean = emoticonDataList.remove(deletePosition);
    HandlerUtil.runOnBackground(() -> {
      LogUtil.d(TAG, "deleteBean:" + bean);
      // The provider record is looked up by name but deleted by path.
      if(EmoticonProviderUtil.queryEmoticon(mContext, bean.getEmoticonName()) != null){
        EmoticonProviderUtil.deleteEmoticon(mContext, bean.getEmoticonPath());
      }
      String photoImagePath = bean.getEmoticonPath();
      // The file is removed even when no provider record was found.
      if (FileUtils.isFileExists(photoImagePath)) {
        FileUtils.deleteFile(photoImagePath);
      }
    });

    LogUtil.d("AlbumPresenter", "deletePhoto  isViewAttached:" + isViewAttached());
    // The view gets the already shortened list and the old index so it can drop that row; the
    // attach check skips this if the screen has gone.
    HandlerUtil.runOnUIThread(() -> {
      if (isViewAttached()) {
        getView().removeItem(emoticonDataList, deletePosition);
      }
    });
  }

  /**
   * 向外发送相机表情
   *
   * @param savePath
   */
  public void sendEmoticon(String savePath) {
    // A null or empty path ends here with no result set and no navigation.
    if (TextUtils.isEmpty(savePath)) {
      LogUtil.d(TAG, "savePhotoBitmap savePath is null !");
      return;
    }
    IChatMessageService service = XtcRouter.getService(IChatMessageService.class);
    // Without a current conversation nothing is sent, because the chat intent carries it
    // serialized as JSON.
    DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
    if (dbChatConversation == null) {
      LogUtil.w(TAG, "startTakePhotoActivity, DbChatConversation is null");
      return;
    }
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    // The routed chat service builds the chat intent from an empty Intent. The file path goes in a
    // Bundle under output, and the conversation goes under dbConversation.
    Intent cIntent = service.getChatActivityIntent(mActivity, intent);
    bundle.putString("output", savePath);
    cIntent.putExtra("dbConversation", JSONUtil.toJSON(dbChatConversation));
    cIntent.putExtra("targetApp", service.getChatActivityName());
    cIntent.putExtra("REQUEST", 1);
    // SINGLE_TOP reuses the chat activity when it is already on top instead of stacking a new one.
    cIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    cIntent.putExtras(bundle);
    mActivity.setResult(Activity.RESULT_OK, cIntent);
    mActivity.startActivity(cIntent);
  }

  /**
   * Returns the live list, not a copy; after onLoadFinished swaps in a new list, callers must
   * fetch again to see it.
   */
  public List<CameraEmoticonBean> getEmoticonDataList() {
    return emoticonDataList;
  }

  public void initEmoticonData() {
    loaderManager = ((CameraEmoticonActivity)mContext).getSupportLoaderManager();
    // initLoader reuses an existing loader with this id, for example after a configuration change,
    // and redelivers its last data instead of creating a new loader.
    loaderManager.initLoader(R.id.loader_id_emoticon_data, null, this);
  }

  public void onDestroy() {

  }

  @Override
  public Loader<List<CameraEmoticonBean>> onCreateLoader(int id, Bundle args) {
    // LoaderManager calls this only when no loader with this id exists yet.
    return new EmoticonDataLoader(mContext, true);
  }

  @Override
  public void onLoadFinished(Loader<List<CameraEmoticonBean>> loader, List<CameraEmoticonBean> data) {
    // Assigned before the UI post, so a delete that runs before the posted block already works on
    // the new list.
    emoticonDataList = data;
    HandlerUtil.runOnUIThread(() -> {
      // Null and empty data both show the no-data view; only a non-empty list hides it and sets
      // the thumbnails.
      if (emoticonDataList == null) {
        LogUtil.w(TAG, "emoticonDataList = null");
        if (isViewAttached()) {
          getView().showNoDataView(true);
        }
        return;
      }
      LogUtil.i(TAG, "onLoadFinished: size: " + emoticonDataList.size());
      if (0 == emoticonDataList.size()) {
        if (isViewAttached()) {
          getView().showNoDataView(true);
        }
      } else {
        if (isViewAttached()) {
          getView().showNoDataView(false);
          getView().setThumbImages(emoticonDataList);
        }
      }
    });
  }

  @Override
  public void onLoaderReset(Loader<List<CameraEmoticonBean>> loader) {
    LogUtil.d(TAG, "onLoaderReset");
  }

  /**
   * 开始相机表情拍摄
   */
  public void startEmoticon() {
    if (SystemUtil.hasEnterFunTimeOut()) {
      LogUtil.i(TAG, "clickFuncItem: hasEnterFunTimeOut");
      return;
    }
    IChatMessageService service = XtcRouter.getService(IChatMessageService.class);
    DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
    if (dbChatConversation == null) {
      LogUtil.w(TAG, "startTakePhotoActivity, DbChatConversation is null");
      return;
    }
    Intent intent = new Intent();
    Intent cIntent = service.getChatActivityIntent(mActivity, intent);
    // Unlike sendEmoticon, this intent carries only cameraEmoticonId, and no activity result is
    // set.
    cIntent.putExtra("cameraEmoticonId", 1);
    mActivity.startActivity(cIntent);
  }
}
