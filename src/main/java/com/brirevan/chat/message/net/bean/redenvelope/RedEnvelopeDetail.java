/*
 * Pairs one RedEnvelopeDetailBean with a list of RedEnvelopeDetailMemberBean entries, matching the
 * sample shape in the field comment: an object under redPacketDetail and an array under members.
 */
package com.brirevan.chat.message.net.bean.redenvelope;

import java.util.List;

public class RedEnvelopeDetail {

    /**
     * redPacketDetail : {"redPacketId":"111","watchId":"111","from":0,"to":0,"icon":"111","message":"111","integral":1,"createTime":0,"msgLang":"en_US","status":0}
     * members : [{"watchId":"111","nickName":"111","integral":1,"createTime":0,"grabUnitNumber":1}]
     */

    private RedEnvelopeDetailBean redPacketDetail;
    /**
     * Null when never set; the getter returns this list reference as stored.
     */
    private List<RedEnvelopeDetailMemberBean> members;

    public RedEnvelopeDetailBean getRedPacketDetail() {
        return redPacketDetail;
    }

    public void setRedPacketDetail(RedEnvelopeDetailBean redPacketDetail) {
        this.redPacketDetail = redPacketDetail;
    }

    public List<RedEnvelopeDetailMemberBean> getMembers() {
        return members;
    }

    public void setMembers(List<RedEnvelopeDetailMemberBean> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        // The nested bean and each list entry print through their own toString methods.
        return "RedEnvelopeDetail{" +
                "redPacketDetail=" + redPacketDetail +
                ", members=" + members +
                '}';
    }
}
