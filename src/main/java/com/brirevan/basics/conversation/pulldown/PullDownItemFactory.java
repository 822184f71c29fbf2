/*
 * Builds the fixed entries of the pull-down menu, either the full set or the lite set, and streams
 * them through an RxJava filter that keeps an item only when its module switch is open, then
 * gathers the kept items into one list. The item lists are built on the caller's thread as soon as
 * loadPullDownItems is called. The switch lookups run on the IO scheduler once the result is
 * subscribed. Callers get a single List emission, which is null when no context is given and empty
 * when every item is filtered out.
 */
package com.brirevan.basics.conversation.pulldown;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.PullDownItemBean;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 创建pull down列表的item
 * 按模块开关对其进行过滤
 */
public class PullDownItemFactory {

    private static final String LOG_TAG = "PullDownItemFactory";


    /**
     * Picks the lite list when isMe7 is true and the full list otherwise. For example, with isMe7
     * true the five lite items enter the filter, and if one of their module switches is closed the
     * emitted list holds four. Only subscribeOn is set here, so the list arrives on an IO thread
     * unless the subscriber adds observeOn.
     */
    public static Observable<List<PullDownItemBean>> loadPullDownItems(final Context context,
                                                                       final boolean isMe7) {
        // A null context gives one immediate null emission with no thread switch, so subscribers
        // must handle a null list.
        if (null == context) {
            return Observable.just((List<PullDownItemBean>) null);
        }

        // Both factory methods run right here, before any subscription, because they are evaluated
        // as arguments to Observable.from.
        return Observable.from(isMe7 ? createLiteItemData() : createItemData())
                .filter(new Func1<PullDownItemBean, Boolean>() {

                    @Override
                    public Boolean call(PullDownItemBean item) {
                        return applySwitches(item);
                    }

                    private Boolean applySwitches(PullDownItemBean item){
                        String weChatFunSwitch = item.getFunSwitch();
                        if (!TextUtils.isEmpty(weChatFunSwitch)) {
                            WeiChatFunSwitchUtil.isFunSwitchOpen(context, weChatFunSwitch, item.isFunSwitchDefault());
                        }
                        // Whether the item is kept depends only on this module switch check, which
                        // gets the item's own module default as its fallback argument.
                        return ModuleSwitchUtil.isSwitchOpen(context, item.getModuleSwitch(), item.isModuleSwitchDefault());
                    }
                }).toList()
                .subscribeOn(Schedulers.io());
    }

    /**
     * 创建普通pulldown列表
     */
    private static List<PullDownItemBean> createItemData() {

        LogUtil.d(LOG_TAG, "createItemData");

        // 列表数据
        List<PullDownItemBean> dataList = new ArrayList<>();
        // Items are shown in the order they are added. The FuncUtil checks are read once each time
        // the list is built, so a change in them takes effect only on the next load.
        dataList.add(new PullDownItemBean("AddFriend",
                "0",
                231,
                "com.brirevan.bleaddfriend",
                FuncUtil.supportWeichatShowBleAddFriend(),
                R.string.chat_make_friend,
                R.drawable.weichat_ic_make_friend,
                R.drawable.weichat_ic_make_friend_disable));
        dataList.add(new PullDownItemBean("FindClassmate",
                "1",
                2416,
                "",
                true,
                R.string.find_classmates,
                R.drawable.os_subscript_fxtx,
                R.drawable.os_subscript_fxtx));
        dataList.add(new PullDownItemBean("NewGroup",
                "2",
                82,
                false,
                "com.brirevan.weichatgroup",
                true,
                FuncUtil.supportGroupChatWatch(),
                R.string.create_group,
                R.drawable.os_subscript_xjq,
                R.drawable.ic_wechat_create_group_disable));
        dataList.add(new PullDownItemBean("State",
                "3",
                3394,
                false,
                "",
                true,
                true,
                R.string.social_state,
                R.drawable.ic_wechat_expression,
                R.drawable.ic_wechat_expression));
        dataList.add(new PullDownItemBean("IntercomGroup",
                "4",
                3552,
                false,
                "com.brirevan.voiceGroup",
                true,
                true,
                R.string.intercom_group,
                R.drawable.ic_item_group_intercom,
                R.drawable.ic_item_group_intercom_disable));
        return dataList;
    }

    /**
     * 创建极简pulldown列表
     */
    private static List<PullDownItemBean> createLiteItemData() {

        LogUtil.d(LOG_TAG, "createLiteItemData");
        // The lite entries use the constructor overloads without the second string argument and
        // use lite drawables. Moment appears only in this list, and FindClassmate appears only in
        // the full list.
        List<PullDownItemBean> dataList = new ArrayList<>();
        dataList.add(new PullDownItemBean("AddFriend",
                231,
                "com.brirevan.bleaddfriend",
                FuncUtil.supportWeichatShowBleAddFriend(),
                R.string.chat_make_friend,
                R.drawable.make_friend_lite,
                R.drawable.forbid_make_friend_lite));
        dataList.add(new PullDownItemBean("NewGroup",
                82,
                false,
                "com.brirevan.weichatgroup",
                true,
                FuncUtil.supportGroupChatWatch(),
                R.string.create_group,
                R.drawable.new_group_lite,
                R.drawable.forbid_new_group_lite));
        dataList.add(new PullDownItemBean("State",
                3394,
                false,
                "",
                true,
                true,
                R.string.social_state,
                R.drawable.state_lite,
                R.drawable.state_lite));
        dataList.add(new PullDownItemBean("Moment",
                47,
                false,
                "com.brirevan.moment",
                true,
                FuncUtil.supportGroupChatWatch(),
                R.string.moment,
                R.drawable.moment_lite,
                R.drawable.moment_lite));
        dataList.add(new PullDownItemBean("IntercomGroup",
                3552,
                false,
                "com.brirevan.voiceGroup",
                true,
                true,
                R.string.intercom_group,
                R.drawable.ic_item_group_intercom_round,
                R.drawable.ic_item_group_intercom_round_disable));
        return dataList;
    }

}
