/*
 * Holds the state of one report as it is built: a StartReportRequest filled in through
 * setConversation, setAccount, setInformType, setContents and setInformSource, and a
 * ReportInfoBean holding the reported party's avatar, names, signature and photo. Both objects are
 * created once in the constructor and returned by their getters, so callers edit the same
 * instances. setConversation and setAccount both write the friend watch id, so whichever runs last
 * decides it.
 */
package com.brirevan.business.safety.report.helper;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.business.safety.report.bean.ReportContent;
import com.brirevan.business.safety.report.bean.ReportDataBean;
import com.brirevan.business.safety.report.bean.ReportInfoBean;
import com.brirevan.business.safety.report.bean.StartReportRequest;

import java.util.List;

/**
  *@ClassName ReportDataManage
  *@Description 存储聊天联系人
  */
public class ReportDataManage {
    private final StartReportRequest request;

    private final ReportInfoBean infoBean;

    private DbChatAccount account;

    private ReportDataBean reportData;

    private DbChatConversation conversation;


    public ReportDataManage() {
        this.request = new StartReportRequest();
        this.infoBean = new ReportInfoBean();
    }

    public DbChatConversation getConversation() {
        return conversation;
    }

    /**
     * The conversation must not be null. Type 4 sets source 2 and keeps the friend watch id; any
     * other type copies the conversation's watch id and sets source 1. A later setInformSource
     * call overrides either value.
     */
    public void setConversation(DbChatConversation conversation) {
        this.conversation = conversation;
        this.request.setImDialogId(conversation.getConversationId());
        if (conversation.getConversationType() != 4) {
            request.setFriendWatchId(conversation.getWatchId());
            this.request.setInformSource(1);
        } else {
            this.request.setInformSource(2);
        }
    }

    public StartReportRequest getReportRequest() {
        return request;
    }

    /**
     * The account must not be null; its account id replaces any watch id taken from the
     * conversation.
     */
    public void setAccount(DbChatAccount account) {
        this.account = account;
        this.request.setFriendWatchId(account.getAccountId());
    }

    public Long getImAccountId() {
        // Gives 0 until setAccount has been called.
        return account == null ? 0 : account.getImAccountId();
    }

    /**
     * Never returns null: a missing bean, including one cleared with setReportData(null), is
     * replaced by a new empty one on the next call.
     */
    public ReportDataBean getReportData() {
        if (reportData == null) {
            reportData = new ReportDataBean();
        }
        return reportData;
    }

    public void setInformType(int informType) {
        this.request.setInformType(informType);
    }

    public void setContents(List<ReportContent> contents) {
        this.request.setContents(contents);
    }

    public String getFriendWatchId() {
        return request.getFriendWatchId();
    }

    public void setReportData(ReportDataBean reportData) {
        this.reportData = reportData;
    }

    public void setInformSource(int informSource) {
        request.setInformSource(informSource);
    }

    public void setAvatar(String avatar) {
        this.infoBean.setAvatar(avatar);
    }

    public void setNickname(String nickname) {
        this.infoBean.setNickname(nickname);
    }

    public void setOriginalName(String originalName) {
        this.infoBean.setOriginalName(originalName);
    }

    public void setSignature(String signature) {
        this.infoBean.setSignature(signature);
    }

    public void setPhotoPath(String photoPath) {
        this.infoBean.setPhotoPath(photoPath);
    }

    public void setDefaultPortrait(boolean defaultPortrait) {
        this.infoBean.setDefaultPortrait(defaultPortrait);
    }

    public ReportInfoBean getInfoBean() {
        return infoBean;
    }
}
