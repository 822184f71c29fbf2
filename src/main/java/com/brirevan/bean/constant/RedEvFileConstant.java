/*
 * Names the skin folders and zip files and builds each skin folder path under
 * ChatFileManager.getRedPacketPath().
 */
package com.brirevan.bean.constant;

import com.brirevan.bean.util.ChatFileManager;

import java.io.File;

public interface RedEvFileConstant {
    String MsgSkinFolderName = "msg_skin";//信息皮肤文件夹名
    String AirSkinFolderName = "air_skin";//气球、红包皮肤文件夹名
    /**
     * Formatted with a version, e.g. 3 gives RedPacketMsgSkin_v3.zip.
     */
    String RedPacketMsgSkinZipName = "RedPacketMsgSkin_v%d.zip";//信息皮肤zip包文件名
    String RedPacketAirSkinZipName = "RedPacketAirSkin_v%d.zip";//气球、红包皮肤表皮zip包文件名

    /**
     * Computed once, when the interface is first initialized.
     */
    String MsgSkinFilePath = ChatFileManager.getRedPacketPath() + MsgSkinFolderName + File.separator;//信息皮肤SD卡路径
    String AirSkinFilePath = ChatFileManager.getRedPacketPath() + AirSkinFolderName + File.separator;//气球、红包皮肤文件SD卡路径
}
