package com.brirevan.data.group.net.bean;

import java.util.List;

/**
 * 群公告列表
 */
public class NoticeListBean {

    private List<NoticeBean> noticeList;

    public List<NoticeBean> getNoticeList() {
        return noticeList;
    }
}
