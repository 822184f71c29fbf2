/*
 * Carries the data needed to start a moment with a friend: names and ids of the people involved,
 * decoration settings (an int background plus image URLs), and flags saying whether the data is
 * local and whether it is rendered dynamically. It is a plain in-memory object with no persistence
 * annotations. createLocalData builds a fallback instance from string resources instead of remote
 * data, marked local and non-dynamic.
 */
package com.brirevan.bean.dao;

import android.content.Context;

import com.brirevan.bean.R;

public class MomentDetails {

    /**
     * 联系人备注名字
     */
    private String friendName;

    /**
     * 联系人备注名字
     */
    private String notes;

    /**
     * 我和朋友的imId
     */
    private String friendId;

    /**
     * 装饰图片，圆形
     */
    private int background;

    /**
     * 我和朋友的watchId
     */
    private String watchId;

    /**
     * 第一次开始时间信息
     */
    private String momentId;

    /**
     * 1:装饰 【3:店铺 已经废弃】
     */
    private int type;

    /**
     * 装饰图片路径，长图
     */
    private String bgUrl;

    /**
     * 权益小图
     */
    private String imageUrl;

    /**
     * 区分是否使用本地数据
     */
    private boolean isUseLocalData;

    /**
     * 区分启动哪种类型的时刻,有一种最原始的，直接接通就进去了
     */
    private int startMomentType;

    /**
     * 用来区分是否动态化，如果是，是前端过来的数据，使用动态处理，如果否，是android动态写死的，是固定样式
     */
    private boolean isDynamic;

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getNotes() {
        return notes;
    }

    public String getFriendId() {
        return friendId;
    }

    public int getBackground() {
        return background;
    }

    public String getWatchId() {
        return watchId;
    }

    public String getMomentId() {
        return momentId;
    }

    public int getType() {
        return type;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isUseLocalData() {
        return isUseLocalData;
    }

    public void setUseLocalData(boolean useLocalData) {
        this.isUseLocalData = useLocalData;
    }

    public int getStartMomentType() {
        return startMomentType;
    }

    public void setStartMomentType(int startMomentType) {
        this.startMomentType = startMomentType;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    /**
     * Only the names, the two flags and startMomentType are filled. startMomentType is the fixed
     * value 200, which this class does not explain. friendId, watchId, momentId, bgUrl and
     * imageUrl stay null and background and type stay 0, so code showing a local instance must not
     * rely on them.
     */
    public static MomentDetails createLocalData(Context context) {
        MomentDetails details = new MomentDetails();
        details.setUseLocalData(true);
        // Both texts are read from the given context's resources, so they follow its current
        // locale.
        details.setFriendName(context.getString(R.string.imoo_rabbit));
        details.setNotes(context.getString(R.string.default_virtual_text));
        details.setStartMomentType(200);
        details.setDynamic(false);
        return details;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "MomentDetails{" +
                "friendName='" + friendName + '\'' +
                ", notes='" + notes + '\'' +
                ", friendId='" + friendId + '\'' +
                ", background=" + background +
                ", watchId='" + watchId + '\'' +
                ", momentId='" + momentId + '\'' +
                ", type=" + type +
                ", bgUrl='" + bgUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isUseLocalData=" + isUseLocalData +
                ", startMomentType=" + startMomentType +
                ", isDynamic=" + isDynamic +
                '}';
    }
}
