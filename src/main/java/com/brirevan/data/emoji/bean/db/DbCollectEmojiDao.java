/*
 * Reads and writes collect_emoji rows (DbCollectEmoji) in the "weichat.db" database through the
 * generic OrmLiteDao base class. Each method passes a column name and a value to a base-class
 * helper, so the key strings here must match the column names ORMLite derives from
 * DbCollectEmoji's field names. Photo emojis are told apart by type 1.
 */
package com.brirevan.data.emoji.bean.db;

import android.content.Context;

import com.brirevan.database.ormlite.OrmLiteDao;

import java.util.List;

/**
 * @desc 收藏的表情包数据操作
 */
public class DbCollectEmojiDao extends OrmLiteDao<DbCollectEmoji> {

    /**
     * DbCollectEmoji sets no columnName on these fields, so each column name equals the field
     * name; these strings must change with any field rename.
     */
    private static final String KEY_EMOJI_TAG = "emojiTag";
    private static final String KEY_PHOTO_TAG = "photoKey";
    private static final String COLUM_PHOTO_TYPE = "type";

    public DbCollectEmojiDao(Context context) {
        super(context, DbCollectEmoji.class, "weichat.db");
    }

    /**
     * 根据时间排序，分页查询收藏
     *
     * @param page  页数
     * @param count 每页数量
     */
    public List<DbCollectEmoji> queryCollectEmoji(long page, long count) {
        // Sorts on collectTimestamp and passes false as the ordering flag; how page and count
        // become an offset is up to the base method.
        return queryForPagesByOrder("collectTimestamp", false, page, count);
    }

    /**
     * 根据收藏表情的唯一标识查询收藏
     *
     * @param code 收藏的表情唯一id
     */
    public DbCollectEmoji queryByEmojiTag(String code) {
        return queryForFirst(KEY_EMOJI_TAG, code);
    }

    /**
     * 根据收藏表情的唯一标识code删除收藏
     *
     * @param code 要删除的收藏表情的唯一标识
     */
    public boolean deleteCollectEmojiByTag(String code) {
        return deleteByColumnName(KEY_EMOJI_TAG, code);
    }

    /**
     * 根据收藏表情的唯一标识更新收藏
     *
     * @param code    查询条件code
     */
    public boolean updateCollectEmojiByTag(DbCollectEmoji collect, String code) {
        // Applies collect to the rows whose emojiTag equals code; the tag inside collect is not
        // what selects the row.
        return updateBy(collect, KEY_EMOJI_TAG, code);
    }

    /**
     * 根据照片收藏表情的照片唯一标识查询收藏
     *
     * @param code 收藏的表情照片唯一id
     */
    public DbCollectEmoji queryByPhotoKey(String code) {
        return queryForFirst(KEY_PHOTO_TAG, code);
    }

    /**
     * 查询全部照片表情
     * 照片表情的 type 标识为1
     *
     * @return 照片表情收藏列表
     */
    public List<DbCollectEmoji> queryAllPhoto() {
        // 1 is the photo-emoji value of DbCollectEmoji.type; old-style emojis keep the default 0
        // and are left out.
        return queryByColumnName(COLUM_PHOTO_TYPE, 1);
    }

    /**
     * 根据收藏照片表情的唯一标识code删除收藏
     *
     * @param code 要删除的收藏表情的唯一标识
     */
    public boolean deleteCollectPhotoByKey(String code) {
        return deleteByColumnName(KEY_PHOTO_TAG, code);
    }

    /**
     * 批量存储照片收藏表情
     *
     * @param collectEmojiList 收藏的照片表情列表
     */
    public boolean insertCollectPhotos(List<DbCollectEmoji> collectEmojiList) {
        // Hands the whole list to the base batch insert; since emojiTag, photoKey and picKey are
        // unique, a duplicate non-null value in the list or already in the table makes its row
        // fail.
        return insertForBatch(collectEmojiList);
    }
}
