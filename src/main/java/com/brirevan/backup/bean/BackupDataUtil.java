/*
 * Helps write one JSON array into a backup in several batches. replaceChar and dealWithLastChar
 * trim the brackets of each Gson-serialized batch and add a leading comma, so the fragments can be
 * joined end to end. createBackupFile prepares an empty target file, getParseCount picks the batch
 * size, and transferOverflow widens ids that 32-bit parsing turned negative.
 */
package com.brirevan.backup.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BackupDataUtil {

    private static final String TAG = "BackupDataUtil";

    /**
     * 处理备份数据末尾的字符
     */
    public static String replaceChar(List dbList, Gson gson, boolean isLastData) {
        String json = gson.toJson(dbList);
        StringBuilder tempstrbuf = new StringBuilder();
        tempstrbuf.append(json);
        //先掐头去尾，迁移数据是一个json字符串，要掐尾去头，因为所有数据使用JSONArray存储，所以需要去掉字符串最后一个字符"]",写入文件，下次续写的时候需要掐头,去字符串第一个字符"[",写入文件
        tempstrbuf.replace(tempstrbuf.length() - 1, tempstrbuf.length(), "");
        String replaceData = tempstrbuf.toString();
        //对写入文件的json需要处理首尾字符,开头未尾需要加上[],数据之间有分割符,
        if (!isLastData) {
            tempstrbuf.replace(0, 1, ",");
            replaceData = tempstrbuf.toString();
        }
        return replaceData;
    }

    /**
     * 第一次写入，未尾不能加",",
     */
    public static String dealWithLastChar(List originData, Gson mGson, boolean isFirstPacket) {
        // originData.size() in this log line means a null list throws before any JSON is built.
        Log.d(TAG, "dealWithLastChar() called with: originData = [" + originData.size() + "], mGson = [" + "], isFirst = [" + isFirstPacket + "]");
        String json = mGson.toJson(originData);
        String tempstr = json;
        //第一次写入，未尾不能加",",
        if (isFirstPacket) {
            return tempstr;
        }
        // Joined after a replaceChar fragment, these branches close the array: "[a,b" followed by
        // ",c]" reads "[a,b,c]", and an empty batch adds only "]".
        if (CollectionUtil.isEmpty(originData)) {
            tempstr = "]";
        } else {
            //因为之前已经做了掐头去头处理，现只需要把"["换成","
            StringBuilder tempstrbuf = new StringBuilder(json);
            tempstrbuf.replace(0, 1, ",");
            tempstr = tempstrbuf.toString();
        }
        return tempstr;
    }

    /**
     * 创建备份数据的文件
     */
    public static boolean createBackupFile(File dataFile) {
        Log.d(TAG, "create backup file");
        boolean isSuccess = false;
        if (dataFile.exists()) {
            if (!dataFile.delete()) {
                Log.w(TAG, "delete failure");
            }
        }
        try {
            // createNewFile returns false instead of throwing when the file still exists because
            // the delete above failed. The result therefore tells whether a new empty file was
            // created.
            isSuccess = dataFile.createNewFile();
        } catch (IOException e) {
            Log.d(TAG, "create backup file failed, e: ", e);
        }
        return isSuccess;
    }

    /**
     * 用于集合数据遍历解析的数据大小
     */
    public static final int MAX_PARSE_COUNT = 100;

    public static final int MAX_PARSE_COUNT_BIG = 200;

    public static final int MAX_PARSE_COUNT_BIGGER = 300;

    /**
     * 获取用于遍历解析的数量
     */
    public static int getParseCount(int dbCount) {
        int count = MAX_PARSE_COUNT;// 默认一次保存100条
        // Below 500 rows each batch is 100. From 500 up it is 300 on a high-end device and 200
        // otherwise, so 499 gives 100 and 500 gives 200 or 300.
        if (dbCount >= 500) {
            //数据量大于500时，按机器配置选择每批解析的数量
            count = SystemUtil.isHighMachine() ? MAX_PARSE_COUNT_BIGGER : MAX_PARSE_COUNT_BIG;
        }

        return count;
    }

    /**
     * 32位解析出来的数据，有可能转为负数，全部处理为64位，
     * 通过数据进制转换的方式解析
     */
    public static long transferOverflow(long id) {
        if (id < 0) {
            // Adds 2^32 in long arithmetic (1 + 2147483647 + 2147483648). So -1 becomes 4294967295
            // and Integer.MIN_VALUE becomes 2147483648, while ids of zero or more pass through
            // unchanged.
            id = id + 1L + Integer.MAX_VALUE - Integer.MIN_VALUE;
        }
        return id;
    }

}
