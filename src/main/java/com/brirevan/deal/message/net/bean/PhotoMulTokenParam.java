package com.brirevan.deal.message.net.bean;

import java.util.List;

/**
 * 获取多张图片上传token的入参
 */
public class PhotoMulTokenParam {

    private int dialogType;

    private List<Long> dialogIds;

    private int businessType;

    private String receiverId;

    private List<ItemsBean> items;

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public List<Long> getDialogIds() {
        return dialogIds;
    }

    public void setDialogIds(List<Long> dialogIds) {
        this.dialogIds = dialogIds;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String format;

        private String smallPicFormat;

        private int width;

        private int height;

        private String md5;

        private boolean localPornCensorSwitch;

        private int diffCompress;

        private int reSend;

        private float sizeOfFile;

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getSmallPicFormat() {
            return smallPicFormat;
        }

        public void setSmallPicFormat(String smallPicFormat) {
            this.smallPicFormat = smallPicFormat;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public boolean isLocalPornCensorSwitch() {
            return localPornCensorSwitch;
        }

        public void setLocalPornCensorSwitch(boolean localPornCensorSwitch) {
            this.localPornCensorSwitch = localPornCensorSwitch;
        }

        public int getDiffCompress() {
            return diffCompress;
        }

        public void setDiffCompress(int diffCompress) {
            this.diffCompress = diffCompress;
        }

        public int getReSend() {
            return reSend;
        }

        public void setReSend(int reSend) {
            this.reSend = reSend;
        }

        public float getSizeOfFile() {
            return sizeOfFile;
        }

        public void setSizeOfFile(float sizeOfFile) {
            this.sizeOfFile = sizeOfFile;
        }

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "format='" + format + '\'' +
                    ", smallPicFormat='" + smallPicFormat + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", md5='" + md5 + '\'' +
                    ", localPornCensorSwitch=" + localPornCensorSwitch +
                    ", diffCompress=" + diffCompress +
                    ", reSend=" + reSend +
                    ", sizeOfFile=" + sizeOfFile +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "PhotoMulTokenParam{" +
                "dialogType=" + dialogType +
                ", dialogIds=" + dialogIds +
                ", businessType=" + businessType +
                ", receiverId='" + receiverId + '\'' +
                ", items=" + items +
                '}';
    }
}
