package com.brirevan.export.emoji;

import android.app.Activity;
import android.content.Context;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.export.emoji.bean.CollectPhotoBody;
import com.brirevan.export.emoji.bean.MyPictures;
import com.brirevan.router.service.IRouterMethod;

import java.util.List;

import retrofit2.http.Body;

import rx.Observable;

/**
 * @desc 表情服务
 */
public interface IEmojiService extends IRouterMethod {

    /**
     * Request code for results that come back to an Activity's onActivityResult; keep it distinct
     * from other request codes that Activity handles. As an interface constant it is a
     * compile-time constant inlined into callers, so changing it needs those callers rebuilt.
     */
    int MORE_EMOJI_CLICK_REQUEST_CODE = 111;

    /**
     * 初始化
     */
    void initEmojiByLocal();

    /**
     * 获取网络表情资源
     */
    void getNetEmojiRes();

    /**
     * 重置资源
     */
    void reloadData();

    /**
     * 异步请求资源,有缓存的话刷新缓存
     */
    void initEmojiByLocalWithCheck();

    /**
     * 更新大表情
     *
     * @param downloadUrl
     * @param absolutePath
     */
    void initEmojiByNet(String downloadUrl, String picId, String absolutePath);

    /**
     * 加载用户专属形象信息
     */
    void loadUserVisualInfo();


    /**
     * 发送表情记录
     */
    void sendEmoji(long toId, long fromId);

    /**
     * 设置编辑模式数量
     *
     * @param pageSize
     */
    void setPageSize(int pageSize);

    /**
     * 预加载的页面列表
     */
    List<AsyncInflaterResource> getPreHeatLayoutList();

    /**
     * 加载大表情和自定义表情信息
     */
    void initBigFaceAndEmoticons();

    /**
     * 根据账号id创建表情统计表
     *
     * @param accountId
     */
    void createEmojiRecord(long accountId);

    /**
     * 清理表情个数统计表
     *
     * @param accountId
     */
    void clearEmojiRecord(long accountId);


    /**
     * 获取指定账户的表情发送个数
     *
     * @param toUser
     * @return
     */
    public int getSendEmojiNum(long toUser);

    /**
     * 获取收藏入口（IN1跳过来使用的）
     *
     * @return
     */
    int isCollectEmojiEntrance(String chatId);

    /**
     * 1G1 看 1G2的方法，是否支持发送动态表情
     *
     * @param mContext
     * @param conversation 会话
     * @return
     */
    boolean supportCollectPic(Context mContext, DbChatConversation conversation);


    /**
     * 是否支持用户是否支持收藏表情
     * 对方是否是5.g
     * 对方不是6,我是6aibota开关
     */
    boolean isSupportCollectEmoji(Context context, DbChatConversation activeConversation);

    /**
     * 获取用户对话框
     */
    boolean isDuiVisible(DbChatConversation activeConversation, Context context);

    /**
     * 创建emoji标签（用于发送）
     *
     * @param picId
     * @return
     */
    String generateEmojiTag(String picId);

    /**
     * 创建emoji标签（使用于反显策略）
     *
     * @param picId
     * @param sourceId
     * @return
     */
    String generateEmojiTag(String picId, String sourceId);


    /**
     * 启动动态视觉表情
     *
     * @param parentActivity
     */
    void startEmojiSourceActivityForResult(Activity parentActivity , String emojiId ,String sourceId);

    /**
     * 获取动态视觉入口位置
     */
    void getOutsideEmojiEntrance();

    /**
     * 打开收藏的表情界面
     * 刷新收藏表情界面的入口开关
     * 释放收藏入口界面
     */
    BaseFragment getCollectEmojiFragment();

    /**
     * Second action from the comment above: refresh the on/off switch of the collect-emoji
     * entrance. Intended for use while the fragment from getCollectEmojiFragment is shown.
     */
    void refreshCollectFragmentSwitch();

    /**
     * Third action from the comment above: release the collect-emoji entrance fragment. Call it
     * when the host stops showing that fragment, and get a fresh one from getCollectEmojiFragment
     * afterwards.
     */
    void releaseCollectEmojiFragment();

    /**
     * 获取动态视觉表情
     */
    void getEmojiStoreResource();

    /**
     * 删除未存在表情资源
     */
    void deleteNoExistEmojiRes();

    /**
     * 是否拥有动态视觉表情
     */
    boolean canUseDynamicCharacter();

    /**
     * 关闭表情收藏Dialog
     */
    void dismissDialog();

    /**
     * 收藏照片
     */
    Observable<MyPictures> collect(@Body CollectPhotoBody bodyString);

    /**
     * 删除已收藏的照片
     */
    Observable<MyPictures> delete(String picKeys);
}
