/*
 * Checks whether the local files that chat messages point to exist, and records the result on the
 * message objects in place. checkMsgFile picks a branch by the numeric message type: emoji
 * messages get a resolved big-emoji path, photo-like messages get a local-file flag, and red
 * envelope messages get a skin image path. getRedEnvelopeMsgSkinUri builds that skin path from the
 * envelope code, its side and its status, and returns it only when the PNG is on disk.
 */
package com.brirevan.deal.message.util;

import android.text.TextUtils;

import com.brirevan.bean.constant.RedEvFileConstant;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.export.emoji.IEmojiDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;

public class CheckMsgFileUtil {

    private static final String TAG = "CheckMsgFileUtil";

	/**
	 * Nothing is returned; only the message's fields change. A null message is ignored. Each cast
	 * assumes the type code matches the message's subclass, and a mismatch throws
	 * ClassCastException.
	 */
	public static void checkMsgFile(ChatMsg chatMsg) {
		if (chatMsg == null) {
			return;
		}
		int msgType = chatMsg.getMsgType();
		switch (msgType) {
		case 102:
			EmojiMsg emojiMsg = (EmojiMsg) chatMsg;
			if (emojiMsg == null) {
				return;
			}
			// The emoji directory is the emoji root, then the emoji package name, then a
			// separator. The router's emoji service turns that directory and the emoji code into a
			// file path.
			String localDir = ChatFileManager.getEmojiRootDir()+ emojiMsg.getPackageName()+ File.separator;
			String emojPath = XtcRouter.getService(IEmojiDataService.class).getBigEmojiPath(localDir, emojiMsg.getCode());
			boolean isEmoFileExit = new File(emojPath).exists();
			// Path and flag are set only when the file exists. A missing file leaves any earlier
			// values untouched.
			if (isEmoFileExit) {
				emojiMsg.setEmojiFilePath(emojPath);
				emojiMsg.setEmojiFileExit(true);
			}
			LogUtil.d(TAG, "emojiPath : " + emojPath + ", isFileExit = " + isEmoFileExit);
			break;
		case 105:
		case 121:
		case 132:
		case 133:
			PhotoMsg photoMsg = (PhotoMsg) chatMsg;
			if (photoMsg == null) {
				return;
			}
			String localPath = photoMsg.getLocalPath();
			// With a null or empty path the method returns before setting the flag, so the flag
			// keeps its previous value.
			if(TextUtils.isEmpty(localPath)){
				return;
			}
			boolean isPhotoFileExit = new File(localPath).exists();
			photoMsg.setLocalFileExit(isPhotoFileExit);
			LogUtil.d(TAG, "localPath : " + localPath + ", isPhotoFileExit = " + isPhotoFileExit);
			break;
        case 108:
            RedEnvelopeMsg redEnvelopeMsg = (RedEnvelopeMsg) chatMsg;
            if (redEnvelopeMsg == null){
                return;
            }
            // Outside the CN region the image path is left unchanged. Inside it, the path is
            // overwritten, with null if no skin file exists. Control then falls into default,
            // which only breaks.
            if (WatchModelUtil.isRegion("CN")){
                redEnvelopeMsg.setImagePath(getRedEnvelopeMsgSkinUri(redEnvelopeMsg));
            }
		default:
			break;
		}
	}

    /**
     * Returns null for a null message or a missing skin file, so callers must handle null.
     */
    public static String getRedEnvelopeMsgSkinUri(RedEnvelopeMsg redEnvelopeMsg){
        String path = null;
        if (redEnvelopeMsg == null){
            LogUtil.w(TAG, "getRedEnvelopeMsgSkinUri: ChatMsg is null.");
            return path;
        }
        StringBuilder stringBuilder = new StringBuilder(RedEvFileConstant.MsgSkinFilePath + redEnvelopeMsg.getCode());
        // The four branches cover every combination of status (zero or not) and direction, so
        // exactly one suffix is added. For example, code "abc" with status 0 on a received message
        // gives MsgSkinFilePath + "abc_left_default.png".
        if (0 != redEnvelopeMsg.getRedEnvelopeStatus() && !redEnvelopeMsg.isSendMsg()){
            stringBuilder.append("_left_other");
        } else if (0 != redEnvelopeMsg.getRedEnvelopeStatus() && redEnvelopeMsg.isSendMsg()){
            stringBuilder.append("_right_other");
        } else if (0 == redEnvelopeMsg.getRedEnvelopeStatus() && redEnvelopeMsg.isSendMsg()){
            stringBuilder.append("_right_default");
        } else if (0 == redEnvelopeMsg.getRedEnvelopeStatus() && !redEnvelopeMsg.isSendMsg()){
            stringBuilder.append("_left_default");
        }
        stringBuilder.append(".png");
        path = stringBuilder.toString();
        LogUtil.i(TAG,"getRedEnvelopeMsgSkinUri: " + path);
        boolean isSkinFileExname = new File(path).exists();
        return isSkinFileExname ? path : null;
    }

}
