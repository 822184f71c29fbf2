/*
 * Gives string-keyed access to every DbChatConversation property: get maps a name to its getter,
 * set maps it to its setter after a cast to the boxed type, and getFields lists the 34 names both
 * accept, in the same order. The inner cloner builds a new object by reading each of those names
 * through get and writing the value with the matching setter. DbConversationCacheProxy hands this
 * helper and its cloner to BuildArgsForSelectAll, so a property added to DbChatConversation must
 * be added to get, set, getFields and clone, or it will not be read, written, listed or copied.
 */
package com.brirevan.bean.chat;

import com.brirevan.lib.datamanager.cache.Cloner;
import com.brirevan.lib.datamanager.cache.FieldAccessHelper;

import java.util.ArrayList;
import java.util.List;

public final class DbChatConversationFieldAccessHelper implements
        FieldAccessHelper<DbChatConversation> {
    /**
     * 获取某属性的值
     *
     * @param target    该类型的实例
     * @param fieldName 字段名
     * @return 属性值
     */
    @Override
    public Object get(DbChatConversation target, String fieldName) {
        // Switching on a String calls fieldName.hashCode(), so a null name throws
        // NullPointerException before any case is tried; matching is exact and case-sensitive, so
        // "Title" falls through to the exception below.
        switch (fieldName) {
            case "id":
                // Primitive getter results are autoboxed into Object, so callers cast back to the
                // boxed type, as the cloner does with (Long) get(model, "id").
                return target.getId();
            case "conversationId":
                return target.getConversationId();
            case "conversationType":
                return target.getConversationType();
            case "title":
                return target.getTitle();
            case "icon":
                return target.getIcon();
            case "mark":
                return target.getMark();
            case "watchId":
                return target.getWatchId();
            case "dialogId":
                return target.getDialogId();
            case "groupType":
                return target.getGroupType();
            case "audioType":
                return target.getAudioType();
            case "imDialogId":
                return target.getImDialogId();
            case "accountId":
                return target.getAccountId();
            case "unreadCount":
                return target.getUnreadCount();
            case "createTime":
                return target.getCreateTime();
            case "lastMsgTime":
                return target.getLastMsgTime();
            case "emojiModel":
                return target.getEmojiModel();
            case "isSupportEmoji":
                // The key keeps the "is" prefix while the getter is isSupportEmoji(); the string
                // key, not the getter's name, is what callers pass.
                return target.isSupportEmoji();
            case "role":
                return target.getRole();
            case "accountType":
                return target.getAccountType();
            case "isNewGroupNotice":
                return target.getIsNewGroupNotice();
            case "isNewRedEnvelope":
                return target.getIsNewRedEnvelope();
            case "notDistubing":
                return target.getNotDistubing();
            case "modelType":
                return target.getModelType();
            case "recordTime":
                return target.getRecordTime();
            case "recordSampleRate":
                return target.getRecordSampleRate();
            case "longitude":
                return target.getLongitude();
            case "latitude":
                return target.getLatitude();
            case "model":
                return target.getModel();
            case "type":
                return target.getType();
            case "dataCenterCode":
                return target.getDataCenterCode();
            case "isDeleteFriend":
                return target.isDeleteFriend();
            case "isSupportVoiceChat":
                return target.isSupportVoiceChat();
            case "stateEndTime":
                return target.getStateEndTime();
            case "stateUrl":
                return target.getStateUrl();
        }
        // Reached only when no case returned, that is for any name outside the 34 that getFields
        // lists.
        throw new IllegalArgumentException("unknown fieldName=" + fieldName);
    }

    /**
     * 设置某属性的值
     *
     * @param target    该类型的实例
     * @param fieldName 字段名
     * @param value     属性值
     */
    @Override
    public void set(DbChatConversation target, String fieldName, Object value) {
        // Each cast must match the boxed type exactly: set(c, "id", 5) passes an Integer, and the
        // (Long) cast throws ClassCastException, so the value has to be 5L. A null value passes
        // every cast and reaches the setter as null.
        switch (fieldName) {
            case "id":
                target.setId((Long) value);
                break;
            case "conversationId":
                target.setConversationId((Long) value);
                break;
            case "conversationType":
                target.setConversationType((Integer) value);
                break;
            case "title":
                target.setTitle((String) value);
                break;
            case "icon":
                target.setIcon((String) value);
                break;
            case "mark":
                target.setMark((String) value);
                break;
            case "watchId":
                target.setWatchId((String) value);
                break;
            case "dialogId":
                target.setDialogId((String) value);
                break;
            case "groupType":
                target.setGroupType((Integer) value);
                break;
            case "audioType":
                target.setAudioType((Integer) value);
                break;
            case "imDialogId":
                target.setImDialogId((Long) value);
                break;
            case "accountId":
                target.setAccountId((String) value);
                break;
            case "unreadCount":
                target.setUnreadCount((Integer) value);
                break;
            case "createTime":
                target.setCreateTime((Long) value);
                break;
            case "lastMsgTime":
                target.setLastMsgTime((Long) value);
                break;
            case "emojiModel":
                target.setEmojiModel((String) value);
                break;
            case "isSupportEmoji":
                // The setter is setSupportEmoji, without the "is" that the key keeps.
                target.setSupportEmoji((Boolean) value);
                break;
            case "role":
                target.setRole((Integer) value);
                break;
            case "accountType":
                target.setAccountType((Integer) value);
                break;
            case "isNewGroupNotice":
                target.setIsNewGroupNotice((Integer) value);
                break;
            case "isNewRedEnvelope":
                target.setIsNewRedEnvelope((Integer) value);
                break;
            case "notDistubing":
                target.setNotDistubing((Integer) value);
                break;
            case "modelType":
                target.setModelType((String) value);
                break;
            case "recordTime":
                target.setRecordTime((Integer) value);
                break;
            case "recordSampleRate":
                target.setRecordSampleRate((Integer) value);
                break;
            case "longitude":
                // Coordinates must arrive as Double; an Integer or Float value fails the cast.
                target.setLongitude((Double) value);
                break;
            case "latitude":
                target.setLatitude((Double) value);
                break;
            case "model":
                target.setModel((String) value);
                break;
            case "type":
                target.setType((Integer) value);
                break;
            case "dataCenterCode":
                target.setDataCenterCode((String) value);
                break;
            case "isDeleteFriend":
                target.setDeleteFriend((Boolean) value);
                break;
            case "isSupportVoiceChat":
                target.setSupportVoiceChat((Boolean) value);
                break;
            case "stateEndTime":
                target.setStateEndTime((Long) value);
                break;
            case "stateUrl":
                target.setStateUrl((String) value);
                break;
            // An unknown name lands here; a null name still throws NullPointerException from the
            // switch itself.
            default:
                throw new IllegalArgumentException("unknown fieldName=" + fieldName);
        }
    }

    @Override
    public List<String> getFields() {
        // A new list is built on each call, so a caller may change the returned list without
        // affecting later calls.
        List<String> fields = new ArrayList<>();
        // The order follows the case order in get and set, and it is the order in which callers
        // iterating this list visit the properties.
        fields.add("id");
        fields.add("conversationId");
        fields.add("conversationType");
        fields.add("title");
        fields.add("icon");
        fields.add("mark");
        fields.add("watchId");
        fields.add("dialogId");
        fields.add("groupType");
        fields.add("audioType");
        fields.add("imDialogId");
        fields.add("accountId");
        fields.add("unreadCount");
        fields.add("createTime");
        fields.add("lastMsgTime");
        fields.add("emojiModel");
        fields.add("isSupportEmoji");
        fields.add("role");
        fields.add("accountType");
        fields.add("isNewGroupNotice");
        fields.add("isNewRedEnvelope");
        fields.add("notDistubing");
        fields.add("modelType");
        fields.add("recordTime");
        fields.add("recordSampleRate");
        fields.add("longitude");
        fields.add("latitude");
        fields.add("model");
        fields.add("type");
        fields.add("dataCenterCode");
        fields.add("isDeleteFriend");
        fields.add("isSupportVoiceChat");
        fields.add("stateEndTime");
        fields.add("stateUrl");
        return fields;
    }

    /**
     * Has no fields of its own and calls the enclosing helper's get, so an instance needs a
     * helper, as in fieldAccessHelper.new DbChatConversationCloner().
     */
    public class DbChatConversationCloner implements Cloner<DbChatConversation> {
        /**
         * 深拷贝对象
         *
         * @param model 源对象
         * @return 拷贝出的新对象
         */
        @Override
        public <T extends DbChatConversation> DbChatConversation clone(T model) {
            // Starts from a fresh object and fills every property listed by getFields; String and
            // boxed number values are copied by reference, and since those types are immutable,
            // later setters on model do not change the copy.
            DbChatConversation dbChatConversation = new DbChatConversation();

            // Each value passes through get and is cast back to its boxed type; a name that get
            // does not know would throw IllegalArgumentException here instead of being skipped.
            dbChatConversation.setId((Long) get(model, "id"));
            dbChatConversation.setConversationId((Long) get(model, "conversationId"));
            dbChatConversation.setConversationType((Integer) get(model, "conversationType"));
            dbChatConversation.setTitle((String) get(model, "title"));
            dbChatConversation.setIcon((String) get(model, "icon"));
            dbChatConversation.setMark((String) get(model, "mark"));
            dbChatConversation.setWatchId((String) get(model, "watchId"));
            dbChatConversation.setDialogId((String) get(model, "dialogId"));
            dbChatConversation.setGroupType((Integer) get(model, "groupType"));
            dbChatConversation.setAudioType((Integer) get(model, "audioType"));
            dbChatConversation.setImDialogId((Long) get(model, "imDialogId"));
            dbChatConversation.setAccountId((String) get(model, "accountId"));
            dbChatConversation.setUnreadCount((Integer) get(model, "unreadCount"));
            dbChatConversation.setCreateTime((Long) get(model, "createTime"));
            dbChatConversation.setLastMsgTime((Long) get(model, "lastMsgTime"));
            dbChatConversation.setEmojiModel((String) get(model, "emojiModel"));
            dbChatConversation.setSupportEmoji((Boolean) get(model, "isSupportEmoji"));
            dbChatConversation.setRole((Integer) get(model, "role"));
            dbChatConversation.setAccountType((Integer) get(model, "accountType"));
            dbChatConversation.setIsNewGroupNotice((Integer) get(model, "isNewGroupNotice"));
            dbChatConversation.setIsNewRedEnvelope((Integer) get(model, "isNewRedEnvelope"));
            dbChatConversation.setNotDistubing((Integer) get(model, "notDistubing"));
            dbChatConversation.setModelType((String) get(model, "modelType"));
            dbChatConversation.setRecordTime((Integer) get(model, "recordTime"));
            dbChatConversation.setRecordSampleRate((Integer) get(model, "recordSampleRate"));
            dbChatConversation.setLongitude((Double) get(model, "longitude"));
            dbChatConversation.setLatitude((Double) get(model, "latitude"));
            dbChatConversation.setModel((String) get(model, "model"));
            dbChatConversation.setType((Integer) get(model, "type"));
            dbChatConversation.setDataCenterCode((String) get(model, "dataCenterCode"));
            dbChatConversation.setDeleteFriend((Boolean) get(model, "isDeleteFriend"));
            dbChatConversation.setSupportVoiceChat((Boolean) get(model, "isSupportVoiceChat"));
            dbChatConversation.setStateEndTime((Long) get(model, "stateEndTime"));
            // This is the last name in getFields; a property appended there needs a matching line
            // here, or clones will keep the property's default value.
            dbChatConversation.setStateUrl((String) get(model, "stateUrl"));
            return dbChatConversation;
        }
    }
}
