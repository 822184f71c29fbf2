/*
 * Server reply to a file check. CheckFileManager.dealCheckResult copies geniusNumber, fsize and
 * checkFsize into the CheckValidBean and branches on fileStatus.
 */
package com.brirevan.chat.message.module.save.download;

public class CheckResult {

    /**
     * The codes 0, 1, 2 and -1 match CHECK_VALID, CHECK_UNVALID, URL_NOT_EXIST and IS_CHECKING in
     * CheckFileManager; any other value ends in an illegal-file toast.
     */
    private int fileStatus;//文件校验状态： 0.合法 1.不合法 2.url不存在 -1.正在校验
    private String geniusNumber;

    private long fsize; //文件大小

    private boolean checkFsize; //是否需要检测文件大小

    public boolean isCheckFsize() {
        return checkFsize;
    }

    public void setCheckFsize(boolean checkFsize) {
        this.checkFsize = checkFsize;
    }

    public long getFsize() {
        return fsize;
    }

    public void setFsize(long fsize) {
        this.fsize = fsize;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }


    public String getGeniusNumber() {
        return geniusNumber;
    }

    public void setGeniusNumber(String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }


    @Override
    public String toString() {
        return "CheckResult{" +
                "fileStatus=" + fileStatus +
                ", geniusNumber='" + geniusNumber + '\'' +
                ", isNeedCheckFileSize='" + checkFsize + '\'' +
                ", fileSize='" + fsize + '\'' +
                '}';
    }
}
