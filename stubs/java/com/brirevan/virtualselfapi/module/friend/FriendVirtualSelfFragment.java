// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): the friend's animated character, which the
// watch's virtual-self app draws. That app is not on this device, so the fragment shows an empty
// area and reports that the character could not be loaded.
package com.brirevan.virtualselfapi.module.friend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.virtualselfapi.interfaces.ViewLoadCallBack;

public class FriendVirtualSelfFragment extends Fragment {

    private static final String TAG = "FriendVirtualSelfFragment";
    private static final String ARG_OPEN_ID = "openId";

    private ViewLoadCallBack viewLoadCallBack;

    public static FriendVirtualSelfFragment newInstance(String openId) {
        FriendVirtualSelfFragment fragment = new FriendVirtualSelfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPEN_ID, openId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setViewLoadCallBack(ViewLoadCallBack viewLoadCallBack) {
        this.viewLoadCallBack = viewLoadCallBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String openId = getArguments() == null ? null : getArguments().getString(ARG_OPEN_ID);
        LogUtil.w(TAG, "no virtual-self app to draw the character of " + openId);
        if (viewLoadCallBack != null) {
            viewLoadCallBack.onLoadFail();
        }
    }

    /**
     * Plays the greeting after delayMillis; there is no character to play it.
     */
    public void sayHi(long delayMillis) {
        LogUtil.d(TAG, "sayHi: no character loaded");
    }
}
