/*
 * Sends the current watch's vote in a class-group owner election and maps the server's result code
 * to feedback in the view. The loading window is shown before the request is built. The request
 * runs on the io scheduler and its result is handled on the main thread. Each view call checks
 * that getView is not null.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.module.view.interfaces.ClassOwnerVoteView;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.bean.classgroupowner.ClassOwnerVoteBody;
import com.brirevan.data.group.net.bean.classgroupowner.ClassOwnerVoteResult;
import com.brirevan.log.LogUtil;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClassOwnerVotePresenter extends MvpBasePresenter<ClassOwnerVoteView> {
    private static final String TAG = ClassOwnerVotePresenter.class.getSimpleName();
    private Context mContext;

    private ClassGroupHttpProxy classGroupHttpProxy;

    public ClassOwnerVotePresenter(Context context){
        mContext = context;
        classGroupHttpProxy = new ClassGroupHttpProxy(context);
    }

    /**
     * 投票
     *
     * @param isVote 是否同意 false：不同意，true：同意
     */
    public void voteClassGroupOwner(GetClassOwnerVoteDetailResult result, Boolean isVote) {
        if (getView() != null) {
            getView().showVoteLoadingWindow();
        }
        ClassOwnerVoteBody classOwnerVoteBody = new ClassOwnerVoteBody();
        classOwnerVoteBody.setWatchId(WeiChatApp.getWatchId());
        classOwnerVoteBody.setElectionId(result.getElectionId());
        // The server gets 1 for agree (true) and 0 for disagree (false).
        classOwnerVoteBody.setSupportType(isVote ? 1 : 0);
        LogUtil.d(TAG,"voteClassGroupOwner body = " + classOwnerVoteBody);
        classGroupHttpProxy.voteClassOwner(classOwnerVoteBody)
                .map(new Func1<ClassOwnerVoteResult, ClassOwnerVoteResult>() {
                    @Override public ClassOwnerVoteResult call(ClassOwnerVoteResult classOwnerVoteResult) {
                        LogUtil.d(TAG,"voteClassGroupOwner # response:" + classOwnerVoteResult);
                        return classOwnerVoteResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClassOwnerVoteResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the request or the chain shows the fail window.
                        LogUtil.e(TAG,"voteClassGroupOwner onError : " + e.getMessage());
                        if (getView() != null) {
                            getView().showVoteFailWindow();
                        }
                    }

                    @Override
                    public void onNext(ClassOwnerVoteResult classOwnerVoteResult) {
                        LogUtil.d(TAG,"voteClassGroupOwner # next = " + classOwnerVoteResult);
                        // A null result, or a code other than 1, 2 or 3, ends here with no view
                        // call.
                        if (classOwnerVoteResult == null) {
                            return;
                        }

                        int result = classOwnerVoteResult.getResult();
                        // 1 means the vote counted, 2 means this watch has already voted, and 3
                        // means the vote has ended.
                        switch (result) {
                            case 1:
                                // 投票成功
                                if (getView() != null) {
                                    getView().showVoteSuccessWindow();
                                }
                                break;

                            case 2:
                                // 投过票了
                                if (getView() != null) {
                                    getView().toastVoteAlready();
                                }
                                break;
                            case 3:
                                // 投票已结束
                                if (getView() != null) {
                                    getView().toastVoteFinish();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
