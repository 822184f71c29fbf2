/*
 * Runs the phrase-emoticon list: it pages entries from local storage and pins or unpins them
 * through HTTP requests. loadEmoticonData reads one page on an io thread and, when the first page
 * is empty, asks the resource service to fetch data and reports failure to the view. emoticonsTop
 * and emoticonsTopCancel send the request with the current watch id; on success they reorder the
 * entries locally and save them, still off the main thread, and then refresh the view. The loading
 * dialog is shown before each request and dismissed in most result paths, and toasts are shown
 * through the Context passed in.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.WeichatEmojiHttpProxy;
import com.brirevan.data.emoji.net.bean.ReqEmoticonsTop;
import com.brirevan.data.emoji.serve.EmoticonsEmojiResServeImpl;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.interfaces.EmoticonView;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 「一句话」Presenter
 */
public class EmoticonsPresenter extends MvpBasePresenter<EmoticonView> {
    private static final String TAG = "EmoticonsPresenter";
    /** 表情置顶超负荷错误码 */
    private static final String EMOTICONS_TOP_OVERRUN_CODE = "000067";
    protected DbEmojiServe dbEmojiServe;
    private Context         mContext;
    private WeichatEmojiHttpProxy mHttpProxy;

    public EmoticonsPresenter(Context context) {
        this.mContext = context;
        mHttpProxy = new WeichatEmojiHttpProxy(context);
        // The database service gets its context from ContextUtils, not from the constructor
        // argument.
        dbEmojiServe = DbEmojiServeImpl.getInstance(ContextUtils.getContext());
    }

    /**
     * 加载「一句话」数据
     */
    public void loadEmoticonData(int offset, int count) {
        LogUtil.d(TAG, "loadEmoticonData : offset = " + offset + ", count = " + count);
        Observable.just(offset).map(new Func1<Integer, List<DbEmoticons>>() {
            @Override
            public List<DbEmoticons> call(Integer integer) {
                // Runs on the io thread because of subscribeOn below; count comes from the
                // enclosing parameter.
                List<DbEmoticons> dbEmoticonsList = EmoticonsEmojiResServeImpl.getInstance().getEmojiPage(integer, count);
                // Only an empty first page starts a fetch. The empty list is still returned, so
                // onNext reports failure for this call.
                if (integer == 0 && CollectionUtil.isEmpty(dbEmoticonsList)) {
                    EmoticonsEmojiResServeImpl.getInstance().fetchEmojiResData();
                }
                return dbEmoticonsList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DbEmoticons>>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "loadEmoticonData error" + e);
                if (getView() == null) {
                    LogUtil.e(TAG, "onError getView() is null");
                    return;
                }
                getView().onGetEmoticonFail();
                getView().dismissLoadingDialog();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<DbEmoticons> dbEmoticonsList) {
                if (getView() == null) {
                    LogUtil.e(TAG, "onNext getView() is null");
                    return;
                }
                // A null list counts as size 0.
                int dbEmoticonsSize = dbEmoticonsList == null ? 0 : dbEmoticonsList.size();
                LogUtil.d(TAG, "loadEmoticonData : dbEmoticonsList size = " + dbEmoticonsSize);
                // An empty page after the first is still passed to the view as success, and the
                // dialog is dismissed.
                if (dbEmoticonsSize == 0 && offset == 0) {
                    //查询第一页的数据为空，认为获取失败
                    getView().onGetEmoticonFail();
                    return;
                }
                getView().onGetEmoticonListSuccess(dbEmoticonsList);
                getView().dismissLoadingDialog();
            }
        });
    }

    /**
     * 置顶
     */
    public void emoticonsTop(final List<DbEmoticons> dbEmoticonsList, final int position) {
        if (getView() != null) {
            getView().showLoadingDialog();
        }
        // The entry is read on the calling thread, so a position outside the list throws here,
        // after the dialog has been shown and before any request is made.
        DbEmoticons dbEmoticons = dbEmoticonsList.get(position);
        LogUtil.d(TAG, "emoticonsTop: dbEmoticons = " + dbEmoticons);
        ReqEmoticonsTop reqEmoticonsTop = new ReqEmoticonsTop();
        reqEmoticonsTop.setCode(dbEmoticons.getCode());
        // The watch id is read inside flatMap, on the io thread, when the request is built.
        Observable.just(reqEmoticonsTop).flatMap(new Func1<ReqEmoticonsTop, Observable<String>>() {
            @Override
            public Observable<String> call(ReqEmoticonsTop reqEmoticonsTop) {
                reqEmoticonsTop.setWatchId(WeiChatApp.getWatchId());
                return mHttpProxy.requestEmoticonsTop(reqEmoticonsTop);
            }
        }).map(new Func1<String, List<DbEmoticons>>() {
            @Override
            public List<DbEmoticons> call(String resultCode) {
                // The server's result string is ignored; any emission counts as success and the
                // caller's list is reordered in place.
                return swapTopAndSave(dbEmoticonsList, position);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DbEmoticons>>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "emoticonsTop error" + e);
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                }
                //处理Toast提示
                if (mContext == null) {
                    return;
                }
                // A failed pin request whose error message equals the over-quota code gets its own
                // toast; every other error shows the network-error toast.
                if (EMOTICONS_TOP_OVERRUN_CODE.equals(e.getMessage())) {
                    //超出置顶额度
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.emoticon_top_over_tip));
                } else {
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_error_tip));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(List<DbEmoticons> dbEmoticonsList) {
                LogUtil.d(TAG, "emoticonsTop onNext: ");
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                    getView().refreshList(dbEmoticonsList);
                }
            }
        });
    }

    /**
     * 数据交换并进行保存
     */
    private List<DbEmoticons> swapTopAndSave(List<DbEmoticons> dbEmoticonsList, int currentPosition) {

        // An invalid index or null list is returned unchanged and nothing is saved.
        if (dbEmoticonsList == null || currentPosition < 0 || currentPosition > dbEmoticonsList.size() - 1) {
            //数据非法，不做处理，直接返回原数据
            LogUtil.d(TAG, "Data invalid");
            return dbEmoticonsList;
        }
        LogUtil.d(TAG, "原始数据：dbEmoticonsList = " + dbEmoticonsList);
        DbEmoticons dbEmoticons = dbEmoticonsList.get(currentPosition);
        dbEmoticons.setSortSn(0);
        dbEmoticons.setTop(1);
        if (currentPosition == 0) {
            //第一个位置不用进行交换
            boolean isUpdateSuccess = dbEmojiServe.updateEmoticon(dbEmoticons);
            LogUtil.d(TAG, "swapTopAndSave : isUpdateSuccess = " + isUpdateSuccess);
            return dbEmoticonsList;
        }
        // Shifts every entry above the chosen one down by one and sets sortSn to its new index.
        // Worked case: [A,B,C,D] with position 2 gives i=2 → B at 2, i=1 → A at 1; then C goes to
        // 0, giving [C,A,B,D] with D untouched.
        for (int i = currentPosition; i > 0; i--) {
            DbEmoticons changeEmoticons = dbEmoticonsList.get(i - 1);
            changeEmoticons.setSortSn(i);
            dbEmoticonsList.set(i, changeEmoticons);
        }
        dbEmoticonsList.set(0, dbEmoticons);
        // The whole list is saved, including the untouched tail.
        boolean isUpdateSuccess = dbEmojiServe.saveOrUpdateEmoticons(dbEmoticonsList);
        LogUtil.d(TAG, "swapTopAndSave : isUpdateSuccess = " + isUpdateSuccess);
        return dbEmoticonsList;
    }

    /**
     * 取消置顶
     */
    public void emoticonsTopCancel(final DbEmoticons dbEmoticons, final int currentPosition) {
        LogUtil.d(TAG, "emoticonsTopCancel: dbEmoticons = " + dbEmoticons);
        // A null entry returns before the loading dialog is shown, so nothing needs dismissing.
        if (dbEmoticons == null) {
            //传递数据非法，不进行处理
            LogUtil.d(TAG, "emoticonsTopCancel: dbEmoticons is null ");
            return;
        }
        if (getView() != null) {
            getView().showLoadingDialog();
        }
        ReqEmoticonsTop reqEmoticonsTop = new ReqEmoticonsTop();
        reqEmoticonsTop.setCode(dbEmoticons.getCode());
        Observable.just(reqEmoticonsTop).flatMap(new Func1<ReqEmoticonsTop, Observable<String>>() {
            @Override
            public Observable<String> call(ReqEmoticonsTop reqEmoticonsTop) {
                reqEmoticonsTop.setWatchId(WeiChatApp.getWatchId());
                return mHttpProxy.requestEmoticonsTopCancel(reqEmoticonsTop);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // The local reorder runs on the io thread after the server accepts, and the server
                // string is passed through unchanged.
                recoveryDefaultPosition(dbEmoticons, currentPosition);
                return s;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "emoticonsTopCancel error" + e);
                if (getView() != null) {
                    getView().dismissLoadingDialog();
                }
                //处理Toast提示
                if (mContext != null) {
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_error_tip));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                LogUtil.d(TAG, "emoticonsTopCancel onNext: s = " + s);
                if (getView() == null) {
                    LogUtil.e(TAG, "emoticonsTopCancel onNext getView() is null");
                    return;
                }
                // The view reloads from storage instead of taking a list from this presenter,
                // because the reorder was saved to the database.
                getView().reloadEmoticonList();
            }
        });
    }

    /**
     * 恢复到默认位置，排序
     */
    private void recoveryDefaultPosition(DbEmoticons dbEmoticons, int currentPosition) {
        if (dbEmoticons == null) {
            LogUtil.d(TAG, "recoveryDefaultPosition : dbEmoticons is null");
            return;
        }
        // Works on a fresh database copy rather than the view's list. The call is skipped if the
        // entry at currentPosition does not equal the one being unpinned.
        List<DbEmoticons> dbEmoticonsList = dbEmojiServe.getAllEmoticons();
        if (CollectionUtil.isEmpty(dbEmoticonsList)) {
            LogUtil.d(TAG, "recoveryDefaultPosition : dbEmoticonsList is empty");
            return;
        }
        if (currentPosition >= dbEmoticonsList.size()) {
            LogUtil.d(TAG, "recoveryDefaultPosition : currentPosition out of dbEmoticonsList");
            return;
        }
        if (!dbEmoticons.equals(dbEmoticonsList.get(currentPosition))) {
            LogUtil.d(TAG, "recoveryDefaultPosition : 数据不对");
            return;
        }
        LogUtil.d(TAG, "recoveryDefaultPosition : " + "dbEmoticons = " + dbEmoticons + ", currentPosition = "
                + currentPosition);
        int moveToPosition;//需要往前移动的位置
        // Scans from the end toward currentPosition and stops at the first entry that is pinned or
        // whose sort is not greater than this entry's sort. That index becomes the entry's new
        // place.
        for (moveToPosition = dbEmoticonsList.size() - 1; moveToPosition >= currentPosition; moveToPosition--) {
            DbEmoticons compareDbEmoticons = dbEmoticonsList.get(moveToPosition);
            if (compareDbEmoticons.getTop() == 1 || compareDbEmoticons.getSort() <= dbEmoticons.getSort()) {
                break;
            }
        }
        // Clamps the target so the entry is never moved ahead of its current position.
        if (moveToPosition < currentPosition) {
            //防止移动到了原始位置的前面
            moveToPosition = currentPosition;
        }
        //重新排序
        for (int i = currentPosition + 1; i <= moveToPosition; i++) {
            DbEmoticons changeEmoticons = dbEmoticonsList.get(i);
            changeEmoticons.setSortSn(i - 1);
            dbEmoticonsList.set(i - 1, changeEmoticons);
        }
        //恢复原始顶置状态
        dbEmoticons.setTop(0);
        dbEmoticons.setSortSn(moveToPosition);
        dbEmoticonsList.set(moveToPosition, dbEmoticons);
        // Only the changed range is saved; subList excludes its end index, hence moveToPosition +
        // 1.
        boolean isUpdateSuccess = dbEmojiServe.saveOrUpdateEmoticons(dbEmoticonsList.subList(currentPosition,
                moveToPosition + 1));
        LogUtil.d(TAG, "recoveryDefaultPosition : isUpdateSuccess = " + isUpdateSuccess);
    }
}
