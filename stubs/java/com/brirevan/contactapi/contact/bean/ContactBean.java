// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): one contact as
// the contacts app hands it out. A watch friend carries a friend watch id, a family member's phone
// a mobile id. Parcelable, as the contact-change broadcasts and service intents carry it.
package com.brirevan.contactapi.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactBean implements Parcelable {

    private String friendWatchId;

    private String mobileId;

    private String name;

    private String realName;

    private String friendOriginalName;

    private String numberId;

    private String openId;

    private String dialogId;

    private String photoPath;

    private String customIcon;

    private long lastUpdatedTimestamp;

    public ContactBean() {
    }

    protected ContactBean(Parcel in) {
        friendWatchId = in.readString();
        mobileId = in.readString();
        name = in.readString();
        realName = in.readString();
        friendOriginalName = in.readString();
        numberId = in.readString();
        openId = in.readString();
        dialogId = in.readString();
        photoPath = in.readString();
        customIcon = in.readString();
        lastUpdatedTimestamp = in.readLong();
    }

    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel in) {
            return new ContactBean(in);
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };

    public String getFriendWatchId() {
        return friendWatchId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getName() {
        return name;
    }

    public String getRealName() {
        return realName;
    }

    public String getFriendOriginalName() {
        return friendOriginalName;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(friendWatchId);
        dest.writeString(mobileId);
        dest.writeString(name);
        dest.writeString(realName);
        dest.writeString(friendOriginalName);
        dest.writeString(numberId);
        dest.writeString(openId);
        dest.writeString(dialogId);
        dest.writeString(photoPath);
        dest.writeString(customIcon);
        dest.writeLong(lastUpdatedTimestamp);
    }

    @Override
    public String toString() {
        return "ContactBean{friendWatchId = " + friendWatchId + ", mobileId = " + mobileId + ", name = " + name
                + ", numberId = " + numberId + ", dialogId = " + dialogId + ", photoPath = " + photoPath
                + ", lastUpdatedTimestamp = " + lastUpdatedTimestamp + "}";
    }
}
