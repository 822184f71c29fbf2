package com.brirevan.data.emoji.dao;

import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;

import java.util.List;

/**
 * In the implementation, package completeness means the stored emoji rows equal the package's
 * declared count. replaceEmojis replaces only rows with the given pkgName, while replaceStoreBeans
 * and replaceCollectEntrances replace the whole table.
 */
public interface DbEmojiServe {


    //=================emoji相关==================================
    /**
     * 保存emoji
     */
    boolean saveEmoji(DbChatEmoji dbChatEmoji);

    /**
     * 根据 pkgName 和 code 取得一个 emoji
     */
    DbChatEmoji getEmojiByPkgAndCode(String pkgName, String code);


    /**
     * 根据 id 取得一个 emoji
     */
    DbChatEmoji getEmojiById(int id);

    //=================emoji相关==================================


    //=================emoji包相关==================================

    /**
     * 保存emoji包
     */
    boolean saveEmojiPackage(DbChatEmojiPackage emojiPackage);

    /**
     * 根据包名查询emoji个数
     */
    int getEmojiCount(String packageName);

    /**
     * 根据包名查询emoji包
     */
    DbChatEmojiPackage getEmojiPackage(String packageName);

    /**
     * 删除emoji包
     *
     * @param emojiPackage emoji包对象
     * @return 是否成功
     */
    boolean deleteEmojiPackage(DbChatEmojiPackage emojiPackage);

    /**
     * 根据packageName删除emoji包
     *
     * @return 是否成功
     */
    boolean deleteEmojiPackageByName(String packageName);

    /**
     * 根据包名查询所包含emoji
     */
    List<DbChatEmoji> getEmojisByPkg(String pkgName);
    /**
     * 保存emoji列表并删除旧表
     * 如果数据库中已存在旧表的数据，则先删除旧数据
     */
    boolean replaceEmojis(String pkgName, List<DbChatEmoji> chatEmojiList);

    /**
     * 判断包是否缓存完成
     *
     * @return true为该包已经下载并解压完
     */
    boolean isPackageComplete(String packageName);


    //=================emoji包相关==================================

    //=================emoticon(表情)相关===========================

    /**
     * 保存或更新保存emoticon(表情)
     */
    boolean saveOrUpdateEmoticons(List<DbEmoticons> dbEmoticonsList);

    /**
     * 更新emoticon(表情)
     */
    boolean updateEmoticon(DbEmoticons dbEmoticons);

    /**
     * 根据分页查询emoticon(表情)
     */
    List<DbEmoticons> getEmoticonsByPage(long offset, long limit);

    /**
     * 查询所有emoticon(表情)
     */
    List<DbEmoticons> getAllEmoticons();

    /**
     * 保存并替换emoticon(表情)
     */
    boolean replaceEmoticons(List<DbEmoticons> dbEmoticonsList);


    //=================emoticon(表情)相关===========================

    //=================outside Emoji(外部表情)相关===================

    /**
     * 保存outside emoji（外部表情）
     */

    boolean saveOutsideEmojis(List<DbOutsideEmoji> dbOutsideEmojiList);

    /**
     * 保存outside emoji（外部表情）
     *
     * @return 是否成功
     */
    boolean saveOutsideEmoji(DbOutsideEmoji dbOutsideEmoji);

    /**
     * 保存或更新outside emoji（外部表情）
     */
    boolean saveOrUpdateOutsideEmojis(List<DbOutsideEmoji> dbOutsideEmojiList);


    /**
     * 获取所有outside emoji（外部表情）
     */
    List<DbOutsideEmoji> getAllOutsideEmojis();

    /**
     * 获取指定outside emoji（外部表情）
     */
    DbOutsideEmoji getOutsideEmoji(String packageName);


    /**
     * 删除所有outside emoji
     */
    int deleteAllOutsideEmojis();


    //=================outside Emoji(外部表情)相关===================

    //=================store emoji bean（表情商店）相关===========================

    /**
     * 获取所有aimoji表情商店
     */
    List<DbEmojiStoreBean> getAllStoreBeans();

    /**
     * 删除所有aimoji表情商店
     */
    int deleteAllStoreBeans();

    /**
     * 保存aimoji表情商店列表并删除旧表
     * 如果数据库中已存在旧表的数据，则先删除旧数据
     */
    boolean replaceStoreBeans(List<DbEmojiStoreBean> aimojiStoreList);


    /**
     * 更新aimoji表情商店
     */
    boolean updateStoreBean(DbEmojiStoreBean aimojiStore);

    /**
     * 获取表情商店
     *
     * @param name 表情包名称
     */
    DbEmojiStoreBean getStoreBean(String name);

    //=================store emoji bean（表情商店）相关===========================

    //=================collect emoji entrance（收藏入口）相关=====================

    /**
     * 保存收藏入口
     *
     * @return 是否成功
     */
    boolean saveCollectEntrance(DbCollectEmojiEntrance emojiEntrance);

    /**
     * 修改收藏入口
     *
     * @return 是否成功
     */
    boolean saveOrUpdateCollectEntrance(DbCollectEmojiEntrance emojiEntrance);

    /**
     * 获取所有收藏入口
     */
    List<DbCollectEmojiEntrance> getAllCollectEntrances();

    /**
     * 删除包名为packageName的收藏入口
     *
     * @param packageName 表情包名
     * @return 是否成功
     */
    boolean deleteCollectEntrance(String packageName);

    /**
     * 返回包名为packageName的收藏表情入口
     */
    DbCollectEmojiEntrance getCollectEntrance(String packageName);

    /**
     * 删除所有收藏入口
     *
     * @return 修改的行数
     */
    int deleteAllCollectEntrances();

    /**
     * 保存所有收藏入口
     */
    boolean replaceCollectEntrances(List<DbCollectEmojiEntrance> emojiEntranceList);
}
