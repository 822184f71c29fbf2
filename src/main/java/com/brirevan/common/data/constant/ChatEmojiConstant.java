/*
 * Chat emoji constants: expression type codes, emoji support levels, and the names and zip file
 * names of emoji packages.
 */
package com.brirevan.common.data.constant;

public interface ChatEmojiConstant {

    /**
     * Codes jump from 3 to 10; 10 and above are the server-delivered kinds.
     */
    public interface ExpressionType{

        /**
         * 未知表情类型
         */
        int UNKNOWN = 0;

        /**
         * 系统表情
         */
        int SYSTEM = 1;

        /**
         * 推荐表情
         */
        int RECOMMEND = 2;

        /**
         * 大表情
         */
        int BIG_FACE = 3;

        /**
         * 服务器表情 单纯仅视表为服务器表情
         */
        int SERVER_EMOJI = 10;

        /**
         * emoji 表情 服务器下发存在表情包中的 emoji
         */
        int EMOJI_FROM_STORE = 11;
    }

    int EMOJI_SUPPORT_SEVEN = 0;
    int EMOJI_SUPPORT_OLD = 1;
    int EMOJI_SUPPORT_NEW = 2;

    /**
     * Each NAME_ value pairs with a FILE_ zip: NAME_FAMILY with FILE_FAMILY,
     * NAME_FAMILY_TRADITIONAL with FILE_FAMILY_TRADITIONAL, and NAME_WATCH_BASE with
     * FILE_WATCH_BASE.
     */
    String NAME_FAMILY_TRADITIONAL = "watch_baseN_2";
    String NAME_FAMILY = "watch_base_2";
    String FILE_FAMILY = "Emoji_Watch_Base_2.zip";
    String FILE_FAMILY_TRADITIONAL = "Emoji_Watch_BaseN_2.zip";
    String NAME_WATCH_BASE = "watch_base";
    String FILE_WATCH_BASE = "Emoji_Watch_Base.zip";

    String PKG_NAME_GENIUS_RABBIT_2 = "genius_rabbit_2";
    String PKG_NAME_EMOTICONS_EMOJI = "emoticons_emoji";
    String PKG_NAME_BIG_FACE_EMOJI = "big_face_emoji";

    /**
     * Zip files for PKG_NAME_EMOTICONS_EMOJI and PKG_NAME_BIG_FACE_EMOJI; PKG_NAME_GENIUS_RABBIT_2
     * has no zip here.
     */
    String FILE_EMOTICONS_EMOJI = "Emoticons_Emoji.zip";
    String FILE_BIG_FACE_EMOJI = "Big_Face_Emoji.zip";

    String FILE_FAMILY_BASE = "Watch_Base";
}
