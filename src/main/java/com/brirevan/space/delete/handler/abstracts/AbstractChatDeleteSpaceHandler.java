/*
 * Frees storage in the chat module through a chain of handlers, each linked to the next with
 * setNextHandler. A concrete handler deletes messages of one type with deleteMessagesOverSpace,
 * which removes whole pages until a set share of that type is gone. It then calls
 * startNextDeleteOverSpace, which asks finishCallBack whether space is now enough and then stops,
 * runs this handler again, or hands over to the next handler. startNextDeleteNotUse moves along
 * the chain the same way for executeNotUseDelete. Each handler keeps its own hasDeleted flag, and
 * hasDeletedInChain combines the flags from this handler to the end of the chain.
 * deleteRedundantFilesAndMessages lets a callback visit every stored message of one type, then
 * removes the files that mMessageFileMap marks true.
 */
package com.brirevan.space.delete.handler.abstracts;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.log.LogUtil;
import com.brirevan.space.serve.ChatMsgDeleteImpl;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 该类作用: 微聊模块空间不足时,清理不必要的文件及消息
 */
public abstract class AbstractChatDeleteSpaceHandler {

    /**
     * Shared prefix for the log tags of the handlers in this package.
     */
    public static final String tagPrefix = "ChatDeleteSpace_";

    /**
     * Evaluates to "ChatDeleteSpace_AbstractChatDeleteSpaceHandler".
     */
    public static final String logTag = tagPrefix + AbstractChatDeleteSpaceHandler.class.getSimpleName();

    /**
     * 每页条数
     */
    public static final long pageSize = 50;

    /**
     * 下个Handler对象
     */
    private AbstractChatDeleteSpaceHandler  nextHandler;

    /**
     * 本次清理用户文件或者消息是否删除过
     */
    private boolean      hasDeleted;

    /**
     * 本次清理用户文件或者消息成功清理的空间大小byte
     */
    protected long deletedSpace;

    /**
     * Taken in the constructor from the application context, never from the context that was
     * passed in.
     */
    public DBServeImpl dbServe;

    /**
     * May be null; in that case both startNext methods log a warning and return true, which ends
     * the chain just as if space were enough.
     */
    public DeleteMessageOrFileFinishCallBack finishCallBack;

    public AbstractChatDeleteSpaceHandler(Context context, DeleteMessageOrFileFinishCallBack finishCallBack) {
        this.dbServe = DBServeImpl.getInstance(context.getApplicationContext());
        this.finishCallBack = finishCallBack;
    }

    /**
     * 查询是否本责任链上有否做删除操作
     */
    public boolean hasDeletedInChain() {
        // Recurses down the chain. The || stops at the first handler whose hasDeleted is true, so
        // later handlers are not visited.
        AbstractChatDeleteSpaceHandler nextHandler = this.getNextHandler();
        if (nextHandler != null) {
            return hasDeleted || nextHandler.hasDeletedInChain();
        }
        return hasDeleted;
    }

    /**
     * Returns the handler that was just linked, so a.setNextHandler(b).setNextHandler(c) builds
     * the chain a, b, c.
     */
    public AbstractChatDeleteSpaceHandler setNextHandler(AbstractChatDeleteSpaceHandler nextHandler) {
        this.nextHandler = nextHandler;
        return this.nextHandler;
    }

    public AbstractChatDeleteSpaceHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * 获取是否清理由用户文件或者消息
     */
    public boolean getHasDeleted() {
        return hasDeleted;
    }

    /**
     * 清理所有冗余文件以及分页查询消息刷新缓存数据
     *
     * @param mMessageFileMap 数据库所有消息的文件列表和该文件在磁盘的存在情况
     * @param messageType 消息类型
     * @param callBack 过滤消息缓存后需要执行的回调
     */
    public void deleteRedundantFilesAndMessages(HashMap<String, Boolean> mMessageFileMap, int messageType, FilterMessageExistMappingCallBack
            callBack) {
        // The total count is used as the page size below, so a single query from offset 0 loads
        // every message of this type.
        long msgCount = dbServe.getAllMsgCountByType(messageType);
        //获取数据中所有的消息
        List<DbChatMessage> messageList = dbServe.queryMessageForPagesByMsgType(messageType, 0, msgCount, true);

        LogUtil.d(logTag, "开始检查未关联冗余文件 消息类型: " + messageType + " 消息总条数:" + msgCount);
        for (DbChatMessage message : messageList) {
            // Skips null entries and any rows of another type that the query returns.
            if (message == null || message.getMsgType() != messageType) {
                continue;
            }

            // Runs for every matching message before any file is deleted, so whatever the callback
            // changes in mMessageFileMap is seen by the deletion loop below.
            callBack.onMessageMatched(message);//调用可以存在相关消息的删除的文件
        }
        //需要清理数据的文件
        for (String key : mMessageFileMap.keySet()) {
            Boolean needDelete = mMessageFileMap.get(key);
            // Files marked false stay on disk; only entries marked true are removed.
            if (needDelete) {
                FileUtils.deleteFile(key);
                LogUtil.d(logTag, "微聊残留文件删除 = " + key);
            }
        }
        // Empties the caller's map, so it cannot be reused for a second pass.
        mMessageFileMap.clear();
    }

    /**
     * 依次删除消息,直到已删除条数达到消息总条数*finishPercent时
     *
     * @param msgType 消息类型
     * @param finishPercent 清理消息条数的百分比(已删除条数达到消息总条数*(清理所占百分比)时退出清理消息)
     * @return boolean 是否继续清理
     */
    public boolean deleteMessagesOverSpace(int msgType, float finishPercent) {

        long allMsgCountByType = dbServe.getAllMsgCountByType(msgType);
        // Always one page more than the whole pages: 120 messages give 120/50 + 1 = 3, 100 give 3,
        // and 0 give 1.
        long totalPageNum = (allMsgCountByType / pageSize) + 1;
        long hasDelCount = 0;
        // Every pass reads from offset 0, because the rows deleted in the earlier pass no longer
        // come back from the query.
        for (int pageIndex = 0; pageIndex < totalPageNum; pageIndex++) {
            // 分页查询消息

            List<DbChatMessage> messageList = dbServe.queryMessageForPagesByMsgType(msgType, 0, pageSize, true);
            if (CollectionUtil.isEmpty(messageList)) {
                LogUtil.i(AbstractChatDeleteSpaceHandler.logTag, "need to deleteMsgOverSpace but messageList is empty.");
                // An empty page means nothing of this type is left, so the chain goes on with
                // isCurrentExecuteDelete set to false.
                return startNextDeleteOverSpace(false);
            }

            // 依次删除每一条消息
            for (DbChatMessage message : messageList) {
                ChatMsgDeleteImpl.getInstance(WeiChatApp.getAppContext()).deleteMessage(message);
                hasDelCount++;
                // 到达域值 需退出清理本类型消息
                if (hasDelCount >= allMsgCountByType * finishPercent) {
                    LogUtil.i(AbstractChatDeleteSpaceHandler.logTag, "deleteMsgOverSpace: msgCount is: " + allMsgCountByType + ", hasDelCount: " +
                            hasDelCount + " msgtype:" + msgType);
                    hasDeleted = true;
                    // True only while some messages of this type remain. Deleting 36 of 120 gives
                    // true and deleting 120 of 120 gives false, so the handler asks to run again
                    // only in the first case.
                    return startNextDeleteOverSpace(hasDelCount != allMsgCountByType && allMsgCountByType != 0);
                }
            }
        }

        // Reached when the pages ran out before the limit was met.
        if (hasDelCount > 0) {
            hasDeleted = true;
        }

        return startNextDeleteOverSpace(hasDelCount != allMsgCountByType && allMsgCountByType != 0);
    }

    /**
     * 获取当前责任链消耗的总空间
     *
     * @return size 总空间
     */
    public abstract long getSpaceUsed();

    /**
     * 释放用户空间
     *
     * @return deletedSpace 该责任链删除本机用户消息占用空间
     */

    public abstract long freeSpace(boolean deleteMPPCInFolder);


    /**
     * 开始执行用户消息清理 return 该责任链是否还有执行用户消息清理
     */

    public abstract boolean executeOverSpaceDelete();


    /**
     * 返回当前的责任链是否有删除掉过期用户消息
     */

    public abstract boolean executeNotUseDelete();

    /**
     * 开始下个责任链清理用户
     *
     * @param isCurrentExecuteDelete 目前这个责任链还是要继续删除用户消息
     * @return 下个Handler判断是否需要继续执行或告诉上一个责任链清理用户消息已经结束
     */
    public boolean startNextDeleteOverSpace(boolean isCurrentExecuteDelete) {
        // A null callback returns true at once, so no handler after this one runs.
        if (finishCallBack == null) {
            LogUtil.w(logTag, "startNextDeleteMessageOverSpace but callback is null");
            return true;
        }
        boolean isCurrentSpaceEnough = finishCallBack.isSpaceEnough();
        AbstractChatDeleteSpaceHandler nextHandler = getNextHandler();
        LogUtil.w(logTag, "startNextDeleteMessageOverSpace isCurrentSpaceEnough:" + isCurrentSpaceEnough + " nextHandler:" + nextHandler +
                " isExecuteCurrent:" +
                isCurrentExecuteDelete);
        // Checked before isCurrentExecuteDelete, so the last handler in the chain never runs
        // itself again while space is still short and returns false.
        if (!isCurrentSpaceEnough && nextHandler == null) {
            return false;
        }
        if (isCurrentSpaceEnough) {
            return true;
        }

        // When space is short and this type still has messages, this handler runs again before the
        // chain moves on.
        if (isCurrentExecuteDelete) {
            LogUtil.w(logTag, "now state not currentSpaceEnough and current handler can continue execute");
            return executeOverSpaceDelete();
        }

        // nextHandler cannot be null here, because the earlier check returned when it was.
        return nextHandler.executeOverSpaceDelete();
    }

    /**
     * 开始下个责任链清理用户
     *
     * @return 下个Handler判断是否需要继续执行或告诉上一个责任链清理用户消息已经结束
     */
    public boolean startNextDeleteNotUse() {
        // Same null handling as in startNextDeleteOverSpace.
        if (finishCallBack == null) {
            LogUtil.w(logTag, "startNextDeleteMessageOverSpace but callback is null");
            return true;
        }
        boolean isCurrentSpaceEnough = finishCallBack.isSpaceEnough();
        AbstractChatDeleteSpaceHandler nextHandler = getNextHandler();
        LogUtil.w(logTag, "startNextDeleteMessageNotUse isCurrentSpaceEnough:" + isCurrentSpaceEnough + " nextHandler:" + nextHandler);
        if (!isCurrentSpaceEnough && nextHandler == null) {
            return false;
        }
        if (isCurrentSpaceEnough) {
            return true;
        }
        // Unlike the over-space path, this handler is never run again; control always passes to
        // the next one.
        return nextHandler.executeNotUseDelete();

    }

    /**
     * 获得当前删除时候实际删除的空间大小
     */
    public long getDeletedSpace() {
        // This class never writes deletedSpace, so the value is 0 unless a subclass sets it.
        return deletedSpace;
    }

    /**
     * Called once for each stored message of the requested type inside
     * deleteRedundantFilesAndMessages, before any redundant file is deleted.
     */
    public interface FilterMessageExistMappingCallBack {

        /**
         * 比较该消息是否还存在于该文件
         */
        void onMessageMatched(DbChatMessage message);

    }

    /**
     * Checked after each deletion step to decide whether the chain should stop.
     */
    public interface DeleteMessageOrFileFinishCallBack {
        /**
         * 空间是否已经足够使用
         */
        boolean isSpaceEnough();
    }

}
