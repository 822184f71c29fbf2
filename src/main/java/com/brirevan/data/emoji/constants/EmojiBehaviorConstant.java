/*
 * Event ids and parameter keys for recording emoji behaviour, grouped by role: the top-level
 * strings name events, Key and EmojiEventKey name the parameters attached to them, EmojiLoadResult
 * holds a load result value and MethodValue holds numeric codes.
 */
package com.brirevan.data.emoji.constants;

public interface EmojiBehaviorConstant {

    String clickEmojiEntranceEvent = "weichat_click_emoji_entrance"; // 点击表情入口Event_id

    String sendEmojiEvent = "weichat_emoji_store_send_emoji"; // 发送表情入口Event_id

    String deleteEmojiEvent = "weichat_emoji_store_delete"; // 删除表情包Event_id

    String collectSingleEmojiEvent = "weichat_emoji_store_collect_single_emoji"; // 收藏单个表情Event_id

    String addEmojiEvent = "weichat_emoji_store_add_emoji"; // 添加表情包Event_id

    String loadConditionEvent = "weichat_emoji_load_condition"; // 加载条件 Event_id

    String zoomEmojiEvent = "weichat_emoji_zoom"; // 放大表情 Event_id

    interface Key {

        String keyName = "key"; // KEY参数名

        String typeKey = "type"; // type参数名

        String emojiNameKey = "emoji_name"; // 表情/名称
    }

    interface EmojiEventKey {

        String emojiBelongedKey = "emoji_belonged";// 表情归属

        String singleEmojiNameKey = "single_emoji_name";// 单个表情名称

        String methodKey = "method";// 获取方式

        String nameKey = "name";// 表情名称

        String fileNameKey = "file_name"; //表情文件名称

        String conditionTypeKey = "condition_type";// 加载条件

        String descKey = "desc";// 描述

        String downloadWasteOfTime = "download_waste_of_time";// 下载耗时（时间差）

        String unzipWasteOfTime = "unzip_waste_of_time";// 解压耗时（时间差）

    }

    interface EmojiLoadResult {
        String folderMemoryNotEnough = "folder_memory_not_enough"; // 所在文件夹剩余空间不足
    }

    /**
     * Numbered 1 to 4 with no zero entry, so an unset int field, which defaults to 0, matches none
     * of them.
     */
    interface MethodValue {

        int methodOne = 1; // 一指禅方式

        int methodTwo = 2; // 通过方式

        int methodThree = 3; // 输入方式

        int methodFour = 4; // 收藏夹方式

    }
}
