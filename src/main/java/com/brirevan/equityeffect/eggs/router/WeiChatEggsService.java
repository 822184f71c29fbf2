/*
 * Exposes the egg feature through IWeiChatEggsService by handing each call on to other code.
 * Fetching and syncing go to the WeiChatEggsServe singleton. Cache loading, trigger matching,
 * clearing and play recording go to static WeiChatEggUtil methods. init must run first, because
 * the context and serve fields are set only there. Every method except the two clear methods and
 * the two first-intercom getters reads one of these fields.
 */
package com.brirevan.equityeffect.eggs.router;

import android.content.Context;
import android.util.Pair;

import com.brirevan.discovery.service.eggs.IWeiChatEggsService;
import com.brirevan.equityeffect.eggs.dao.EggDBServeImpl;
import com.brirevan.equityeffect.eggs.serve.WeiChatEggsServeImpl;
import com.brirevan.equityeffect.eggs.serve.interfaces.WeiChatEggsServe;
import com.brirevan.equityeffect.eggs.utils.WeiChatEggUtil;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;

public class WeiChatEggsService implements IWeiChatEggsService {
    private static final String TAG = "WeiChatEggsComponentService";
    private Context mContext;
    private WeiChatEggsServe weiChatEggsServe;

    @Override
    public void init(Context context) {
        // The application context is stored rather than the caller's, so a passed Activity isn't
        // retained by this object or by the serve singleton.
        mContext = context.getApplicationContext();
        weiChatEggsServe = WeiChatEggsServeImpl.getInstance(mContext);
    }

    @Override
    public void initNetResource(boolean fetchFromServer) {
        LogUtil.d(TAG, "initNetResource");
        weiChatEggsServe.onEggSwitch(fetchFromServer);
    }

    @Override
    public void loadAllChatEggs() {
        WeiChatEggUtil.loadAllChatEggs(mContext,EggDBServeImpl.getInstance(mContext));
    }

    @Override
    public Pair<String, String> judgeTriggerEggInChat(List<Pair<String, Long>> pairs,
            long chatTimestamp) {
        return WeiChatEggUtil.judgeTriggerEgg(
                mContext, pairs, chatTimestamp);
    }

    @Override
    public void cleanAllChatEggs() {
        WeiChatEggUtil.clearAllChatEggs();
    }

    @Override
    public void dealEggLimitTimes() {
        WeiChatEggUtil.recordEggPlay(mContext);
    }

    @Override
    public Observable<Boolean> loadAllIntercomEggs() {
        // The Observable is handed back to the caller as it is: this class neither subscribes to
        // it nor chooses a scheduler.
        return WeiChatEggUtil.loadAllIntercomEggsAsync(mContext,
                EggDBServeImpl.getInstance(mContext));
    }

    @Override
    public Pair<Pair<String, String>, String> judgeTriggerEggInIntercom(String intercomText) {
        return WeiChatEggUtil.judgeTriggerEggInIntercom(mContext, intercomText);
    }

    @Override
    public void cleanAllIntercomEggs() {
        WeiChatEggUtil.clearAllIntercomEggs();
    }

    @Override
    public String getFirstIntercomEggText() {
        return WeiChatEggUtil.getFirstInterComEggText();
    }

    @Override
    public String getFirstIntercomEggButtonUrl() {
        return WeiChatEggUtil.getFirstInterComEggButtonUrl();
    }
}
