/*
 * Describes a side-bar entrance, adding series, scene, language, order, jump and initial-state
 * fields to EmojiBean, and converts it to and from the DbOutsideEmoji record. The two converters
 * nearly mirror each other, but some fields change names on the way: id is stored as seriesId,
 * cover as iconUrl and jumpAction as jumpType. seriesExpressionId, activeScene and language never
 * reach the record.
 */
package com.brirevan.data.emoji.bean;

import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;

/**
 * 侧边栏入口bean
 */

public class EmojiEntranceBean extends EmojiBean {

    private int id;
    /**
     * Kept apart from id; neither converter reads or writes it.
     */
    private int seriesExpressionId; // 系列id
    private String activeScene; // 活动场景
    private String language; // 语言
    private int order; // 排序号
    private int jumpAction; // 跳转类型
    private int initState; // 初始状态

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSeriesExpressionId() {
        return seriesExpressionId;
    }

    public void setSeriesExpressionId(int seriesExpressionId) {
        this.seriesExpressionId = seriesExpressionId;
    }

    public String getActiveScene() {
        return activeScene;
    }

    public void setActiveScene(String activeScene) {
        this.activeScene = activeScene;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(int jumpAction) {
        this.jumpAction = jumpAction;
    }

    public int getInitState() {
        return initState;
    }

    public void setInitState(int initState) {
        this.initState = initState;
    }

    public static DbOutsideEmoji convertDbOutsideEmoji(EmojiEntranceBean emojiEntranceBean) {
        DbOutsideEmoji dbOutsideEmoji = new DbOutsideEmoji();
        // The record's seriesId comes from this bean's id, not from seriesExpressionId;
        // convert2EmojiBean reverses this by writing seriesId back into id.
        dbOutsideEmoji.setSeriesId(emojiEntranceBean.getId());
        dbOutsideEmoji.setName(emojiEntranceBean.getName());
        dbOutsideEmoji.setShowName(emojiEntranceBean.getShowName(emojiEntranceBean));
        // The cover image URL goes into iconUrl on the record and is read back into cover.
        dbOutsideEmoji.setIconUrl(emojiEntranceBean.getCover());
        dbOutsideEmoji.setPkgName(emojiEntranceBean.getPackageName());
        dbOutsideEmoji.setPkgFileName(emojiEntranceBean.getZipName());
        // jumpAction is copied as it is, unlike the collect and store converters, which force jump
        // type 2.
        dbOutsideEmoji.setJumpType(emojiEntranceBean.getJumpAction());
        dbOutsideEmoji.setType(emojiEntranceBean.getType());
        // initState is written here, but convert2EmojiBean does not read it, so a round trip
        // resets it to 0.
        dbOutsideEmoji.setInitState(emojiEntranceBean.getInitState());
        dbOutsideEmoji.setOrder(emojiEntranceBean.getOrder());
        dbOutsideEmoji.setUuid(emojiEntranceBean.getUuid());
        dbOutsideEmoji.setResourceUrl(emojiEntranceBean.getResourceUrl());
        dbOutsideEmoji.setCreateTime(emojiEntranceBean.getCreateTime());
        dbOutsideEmoji.setUpdateTime(emojiEntranceBean.getUpdateTime());
        dbOutsideEmoji.setActiveStatus(emojiEntranceBean.getActiveStatus());
        return dbOutsideEmoji;
    }

    /**
     * 数据库信息转换为EmojiEntranceBean
     * @param emojiEntity dbOutsideEmoji
     */
    public static EmojiEntranceBean convert2EmojiBean(DbOutsideEmoji emojiEntity) {
        // Builds a new bean from a stored record; fields outside the record, such as activeScene,
        // language and seriesExpressionId, stay null or 0.
        EmojiEntranceBean emojiEntranceBean = new EmojiEntranceBean();
        emojiEntranceBean.setId(emojiEntity.getSeriesId());
        emojiEntranceBean.setShowName(emojiEntity.getShowName());
        emojiEntranceBean.setName(emojiEntity.getName());
        emojiEntranceBean.setCover(emojiEntity.getIconUrl());
        emojiEntranceBean.setPackageName(emojiEntity.getPkgName());
        emojiEntranceBean.setZipName(emojiEntity.getPkgFileName());
        emojiEntranceBean.setJumpAction(emojiEntity.getJumpType());
        emojiEntranceBean.setOrder(emojiEntity.getOrder());
        emojiEntranceBean.setType(emojiEntity.getType());
        emojiEntranceBean.setUuid(emojiEntity.getUuid());
        emojiEntranceBean.setResourceUrl(emojiEntity.getResourceUrl());

        emojiEntranceBean.setCreateTime(emojiEntity.getCreateTime());
        emojiEntranceBean.setUpdateTime(emojiEntity.getUpdateTime());
        emojiEntranceBean.setActiveStatus(emojiEntity.getActiveStatus());
        return emojiEntranceBean;
    }

}
