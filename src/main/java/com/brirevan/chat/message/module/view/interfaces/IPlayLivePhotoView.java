/*
 * Declares two download callbacks: success passes a local path and failure passes back the URL.
 */
package com.brirevan.chat.message.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IPlayLivePhotoView extends MvpView{

    void downLoadSuccess(String livePhotoPath);
    void downLoadError(String livePhotoUrl);

}
