package com.brirevan.data.group.net.bean.homeworktransfer;

/**
 * 查询作业传送群
 */
public class GetTransferBody {

    private String watchId;

    private String accountId;

    private int type;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "GetTransferBody{" +
                "watchId='" + watchId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", type=" + type +
                '}';
    }
}
