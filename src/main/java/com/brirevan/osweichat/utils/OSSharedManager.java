package com.brirevan.osweichat.utils;

import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.message.MessageSendManager;

/**
 * 封装SharedPreferences的存取代理，读写通过MessageSendManager发送消息完成
 */
public class OSSharedManager {
    private static final String TAG = "OSSharedManager";
    /**
     * Eagerly created singleton. Every read and write goes through MessageSendManager.
     */
    private static OSSharedManager instance = new OSSharedManager();

    private OSSharedManager() {}

    public static OSSharedManager getInstance() {
        return instance;
    }

    /**
     * 获取boolean值
     * @param spKey 键值
     * @param defValue 默认值
     * @return boolean值
     */
    public boolean getBoolean(String spKey, boolean defValue) {
        // The first argument selects the operation in MessageSendManager, and each getter and
        // saver uses its own value. getValue returns either an instance of clz or the boxed
        // default, so the unboxing casts cannot throw.
        return (boolean) getValue(25,spKey,defValue, Boolean.class);
    }

    /**
     * 保存boolean值
     * @param spKey 键值
     * @param value 待保存值
     */
    public void saveBoolean(String spKey, boolean value) {
         saveValue(36, spKey, value);
    }

    /**
     * 保存int值
     * @param spKey 键值
     * @param value 待保存值
     */
    public void saveInt(String spKey, int value) {
        saveValue(37, spKey, value);
    }

    /**
     * 获取int值
     * @param spKey 键值
     * @param defValue 默认值
     * @return int值
     */
    public int getInt(String spKey, int defValue) {
        return (int) getValue(32, spKey, defValue, Integer.class);
    }

    /**
     * 保存long值
     * @param spKey 键值
     * @param value 待保存值
     */
    public void saveLong(String spKey, long value) {
        saveValue(38, spKey, value);
    }

    /**
     * 获取long值
     * @param spKey 键值
     * @param defValue 默认值
     * @return long值
     */
    public long getLong(String spKey, long defValue) {
        return (long) getValue(33, spKey, defValue, Long.class);
    }

    /**
     * 保存String值
     * @param spKey 键值
     * @param value 待保存值
     */
    public void saveString(String spKey, String value) {
        saveValue(39, spKey, value);
    }

    /**
     * 获取String值
     * @param spKey 键值
     * @param defValue 默认值
     * @return String值
     */
    public String getString(String spKey, String defValue) {
        return (String) getValue(34, spKey, defValue, String.class);
    }

    /**
     * 保存float值
     * @param spKey 键值
     * @param value 待保存值
     */
    public void saveFloat(String spKey, float value) {
        saveValue(40, spKey, value);
    }

    /**
     * 获取float值
     * @param spKey 键值
     * @param defValue 默认值
     * @return float值
     */
    public float getFloat(String spKey, float defValue) {
        return (float)getValue(35, spKey, defValue, Float.class);
    }

    /**
     * 通过MessageSendManager保存sp
     * @param spKey 键值
     */
    private void saveValue(int key, String spKey, Object value) {
        // Any result of sendMsg is discarded for writes.
        MessageSendManager.getInstance().sendMsg(key,spKey,value);
    }

    /**
     * 通过MessageSendManager获取保存在sp中的值，类型不符时返回默认值
     * @param spKey 键值
     * @param defValue 默认值
     * @return 值
     */
    private Object getValue(int key, String spKey, Object defValue, Class<?> clz) {
        // The default is sent along with the key. A reply of the wrong type, including null, is
        // logged and replaced by defValue.
        Object object = MessageSendManager.getInstance().sendMsg(key, spKey, defValue);
        if (!clz.isInstance(object)) {
            LogUtil.d(TAG, "getValue:key=" + key + ",spKey=" + spKey + ",defValue=" + defValue + ",clz=" + clz);
        } else {
            defValue = object;
        }
        return defValue;
    }

}
