/*
 * Response codes and int state flags for group notices: server codes kept as six-digit strings, a
 * set of delete result states, and three have/none flag pairs that all use 1 for "have" and 0 for
 * "none".
 */
package com.brirevan.bean.constant;

public interface GroupNoticeConstant {
    /**
     * 响应码
     */
    String RESOURCES_DONT_EXIST             = "000005";
    /**
     * Same string as GroupStringConstant.DeleteClassmateCode.DEL_NO_CLASSOWNER; compare it with
     * equals.
     */
    String NOT_PREPERMISSION                = "000008";

    interface DeleteGroupNoticeState{
        /**删除公告和消息成功*/
        int DELETE_COMPLETE     = 1;
        /**
         * DELETE_ERROR is the only negative state; 2, the notice-only case, is declared last.
         */
        int DELETE_ERROR        = -1;
        /**只删除消息*/
        int DELETE_MSG          = 3;
        /**群公告不存在*/
        int DELETE_MSG_NOT_FIND = 4;
        int DELETE_NOTICE       = 2;
    }


    /**
     * 单纯是否有新的群公告
     */
    interface NewGroupNotice{
        int HAVE_NEW_GROUP_NOTICE           = 1;
        int NO_NEW_GROUP_NOTICE              = 0;
    }

    /**
     * 单纯是否有新的群组红包
     */
    interface NewRedEnvelopeNotice{
        int HAVE_NEW_RED_ENVELOPE_NOTICE    = 1;
        int NO_NEW_RED_ENVELOPE_NOTICE       = 0;
    }

    /**
     * 单纯是否有新的群主财富红包
     */
    interface  NewRedEnvelopePocketMoneyNotice{
        int HAVE_NEW_RED_ENVELOPE_POCKET_MONEY_NOTICE    = 1;
        int NO_NEW_RED_ENVELOPE_POCKET_MONEY_NOTICE       = 0;
    }
}
