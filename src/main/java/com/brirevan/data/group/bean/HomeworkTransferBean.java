package com.brirevan.data.group.bean;

import java.util.List;

/**
 * 作业传送群
 */
public class HomeworkTransferBean {

    private long imDialogId;

    private int audioType;

    private int recordTime;

    private int videoTime;

    private List<AccountBean> accounts;

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public List<AccountBean> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountBean> accounts) {
        this.accounts = accounts;
    }

    public static class AccountBean {

        private String accountId;

        private long imAccountId;

        private String name;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public long getImAccountId() {
            return imAccountId;
        }

        public void setImAccountId(long imAccountId) {
            this.imAccountId = imAccountId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "AccountBean{" +
                    "accountId='" + accountId + '\'' +
                    ", imAccountId=" + imAccountId +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "HomeworkTransferBean{" +
                "imDialogId=" + imDialogId +
                ", audioType=" + audioType +
                ", recordTime=" + recordTime +
                ", videoTime=" + videoTime +
                ", accounts=" + accounts +
                '}';
    }
}
