/*
 * Holds a response envelope: a text status code and desc, a DataBean payload with one friend
 * entry's details, a PushErrorBean, and several fields typed as Object that accept whatever value
 * is stored. Each member is a plain field with a getter and setter that store and return the
 * reference as given, with no checks, so callers share the same DataBean or List instances. Object
 * fields start as null and int or long fields as 0 until a setter runs. toString walks the
 * envelope and uses DataBean's own toString for the payload.
 */
package com.brirevan.chat.message.net.bean;

import java.util.List;

/**
 * Mutable and unsynchronized: no accessor locks anything, so an instance filled on one thread and
 * read on another needs outside coordination.
 */
public class AgreeApplyData {

    /**
     * A String status, distinct from PushErrorBean.code, which is an int, so each must be compared
     * with its own type.
     */
    private String code;
    private String desc;
    /**
     * Null until setData runs, so callers must check it before reading nested values such as
     * getData().getFriendId().
     */
    private DataBean data;
    private PushErrorBean pushError;
    /**
     * Primitive int, so a value that was never set reads as 0, and 0 cannot be told apart from
     * unset.
     */
    private int dv;
    /**
     * errorSN, serverGreyCode and page are typed Object, so their getters return whatever was
     * stored, and a caller must check and cast before using one as a number or a string.
     */
    private Object errorSN;
    private Object serverGreyCode;
    private Object page;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this envelope.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public PushErrorBean getPushError() {
        return pushError;
    }

    public void setPushError(PushErrorBean pushError) {
        this.pushError = pushError;
    }

    public int getDv() {
        return dv;
    }

    public void setDv(int dv) {
        this.dv = dv;
    }

    public Object getErrorSN() {
        return errorSN;
    }

    public void setErrorSN(Object errorSN) {
        this.errorSN = errorSN;
    }

    public Object getServerGreyCode() {
        return serverGreyCode;
    }

    public void setServerGreyCode(Object serverGreyCode) {
        this.serverGreyCode = serverGreyCode;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while Object and numeric fields are not. An
        // unset desc prints as desc='null', the same text a stored string "null" gives. data
        // prints through DataBean.toString, but pushError prints through Object.toString, as the
        // class name and hash, because PushErrorBean overrides nothing.
        return "AgreeApplyData{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                ", pushError=" + pushError +
                ", dv=" + dv +
                ", errorSN=" + errorSN +
                ", serverGreyCode=" + serverGreyCode +
                ", page=" + page +
                '}';
    }

    /**
     * Error detail attached to the envelope. Its int code defaults to 0, and identify and error
     * default to null.
     */
    public static class PushErrorBean {

        private int code;
        private String identify;
        /**
         * Wildcard list: elements can only be read as Object, and nothing but null can be added
         * through this type. getError returns the same list that was passed to setError.
         */
        private List<?> error;


        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getIdentify() {
            return identify;
        }

        public void setIdentify(String identify) {
            this.identify = identify;
        }

        public List<?> getError() {
            return error;
        }

        public void setError(List<?> error) {
            this.error = error;
        }

    }

    /**
     * Carries string ids and separate numeric ids side by side. No method here links them or
     * converts between them.
     */
    public static class DataBean {

        private String id;
        private String dialogId;
        private String watchId;
        private String friendId;
        private String friendName;
        /**
         * imDialogId and imAccountId are long but imFriendId is int, so a value above 2147483647
         * fits the first two but cannot be stored in imFriendId.
         */
        private long imDialogId;
        private int imFriendId;
        private long imAccountId;
        private String type;
        /**
         * This class has nine Object-typed fields, including numberIsVisible and isFrequent. Test
         * each one with instanceof before treating it as a Boolean, a number or a string.
         */
        private Object friendNumber;
        private Object numberIsVisible;
        /**
         * The int fields, such as interphoneSupport, supportGroupChat, supportExpression and
         * pkStatus, default to 0 when never set, so 0 is both a real value and the unset value.
         */
        private int interphoneSupport;
        private Object customIcon;
        private Object isFrequent;
        private int supportGroupChat;
        private int supportExpression;
        private int expressionVersion;
        private Object remarkFriendName;
        private String bindNumber;
        private String icon;
        private int pkStatus;
        private int supportSportPkOrNot;
        private Object friendModel;
        private Object friendFirmware;
        private Object sn;
        private Object phoneNumber;
        /**
         * A separate field from supportGroupChat: setting one leaves the other unchanged.
         */
        private int supportGroupChatZ;


        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDialogId() {
            return dialogId;
        }

        public void setDialogId(String dialogId) {
            this.dialogId = dialogId;
        }

        public String getWatchId() {
            return watchId;
        }

        public void setWatchId(String watchId) {
            this.watchId = watchId;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public String getFriendName() {
            return friendName;
        }

        public void setFriendName(String friendName) {
            this.friendName = friendName;
        }

        public long getImDialogId() {
            return imDialogId;
        }

        public void setImDialogId(long imDialogId) {
            this.imDialogId = imDialogId;
        }

        public int getImFriendId() {
            return imFriendId;
        }

        public void setImFriendId(int imFriendId) {
            this.imFriendId = imFriendId;
        }

        public long getImAccountId() {
            return imAccountId;
        }

        public void setImAccountId(long imAccountId) {
            this.imAccountId = imAccountId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Object getFriendNumber() {
            return friendNumber;
        }

        public void setFriendNumber(Object friendNumber) {
            this.friendNumber = friendNumber;
        }

        public Object getNumberIsVisible() {
            return numberIsVisible;
        }

        public void setNumberIsVisible(Object numberIsVisible) {
            this.numberIsVisible = numberIsVisible;
        }

        public int getInterphoneSupport() {
            return interphoneSupport;
        }

        public void setInterphoneSupport(int interphoneSupport) {
            this.interphoneSupport = interphoneSupport;
        }

        public Object getCustomIcon() {
            return customIcon;
        }

        public void setCustomIcon(Object customIcon) {
            this.customIcon = customIcon;
        }

        public Object getIsFrequent() {
            return isFrequent;
        }

        public void setIsFrequent(Object isFrequent) {
            this.isFrequent = isFrequent;
        }

        public int getSupportGroupChat() {
            return supportGroupChat;
        }

        public void setSupportGroupChat(int supportGroupChat) {
            this.supportGroupChat = supportGroupChat;
        }

        public int getSupportExpression() {
            return supportExpression;
        }

        public void setSupportExpression(int supportExpression) {
            this.supportExpression = supportExpression;
        }

        public int getExpressionVersion() {
            return expressionVersion;
        }

        public void setExpressionVersion(int expressionVersion) {
            this.expressionVersion = expressionVersion;
        }

        public Object getRemarkFriendName() {
            return remarkFriendName;
        }

        public void setRemarkFriendName(Object remarkFriendName) {
            this.remarkFriendName = remarkFriendName;
        }

        public String getBindNumber() {
            return bindNumber;
        }

        public void setBindNumber(String bindNumber) {
            this.bindNumber = bindNumber;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getPkStatus() {
            return pkStatus;
        }

        public void setPkStatus(int pkStatus) {
            this.pkStatus = pkStatus;
        }

        public int getSupportSportPkOrNot() {
            return supportSportPkOrNot;
        }

        public void setSupportSportPkOrNot(int supportSportPkOrNot) {
            this.supportSportPkOrNot = supportSportPkOrNot;
        }

        public Object getFriendModel() {
            return friendModel;
        }

        public void setFriendModel(Object friendModel) {
            this.friendModel = friendModel;
        }

        public Object getFriendFirmware() {
            return friendFirmware;
        }

        public void setFriendFirmware(Object friendFirmware) {
            this.friendFirmware = friendFirmware;
        }

        public Object getSn() {
            return sn;
        }

        public void setSn(Object sn) {
            this.sn = sn;
        }

        public Object getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(Object phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public int getSupportGroupChatZ() {
            return supportGroupChatZ;
        }

        public void setSupportGroupChatZ(int supportGroupChatZ) {
            this.supportGroupChatZ = supportGroupChatZ;
        }


        @Override
        public String toString() {
            // Prints all 27 fields in declaration order. For example, with only id set to "7", the
            // output begins DataBean{id='7', dialogId='null', watchId='null' and later shows
            // imDialogId=0 and friendNumber=null without quotes.
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", dialogId='" + dialogId + '\'' +
                    ", watchId='" + watchId + '\'' +
                    ", friendId='" + friendId + '\'' +
                    ", friendName='" + friendName + '\'' +
                    ", imDialogId=" + imDialogId +
                    ", imFriendId=" + imFriendId +
                    ", imAccountId=" + imAccountId +
                    ", type='" + type + '\'' +
                    ", friendNumber=" + friendNumber +
                    ", numberIsVisible=" + numberIsVisible +
                    ", interphoneSupport=" + interphoneSupport +
                    ", customIcon=" + customIcon +
                    ", isFrequent=" + isFrequent +
                    ", supportGroupChat=" + supportGroupChat +
                    ", supportExpression=" + supportExpression +
                    ", expressionVersion=" + expressionVersion +
                    ", remarkFriendName=" + remarkFriendName +
                    ", bindNumber='" + bindNumber + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pkStatus=" + pkStatus +
                    ", supportSportPkOrNot=" + supportSportPkOrNot +
                    ", friendModel=" + friendModel +
                    ", friendFirmware=" + friendFirmware +
                    ", sn=" + sn +
                    ", phoneNumber=" + phoneNumber +
                    ", supportGroupChatZ=" + supportGroupChatZ +
                    '}';
        }
    }
}
