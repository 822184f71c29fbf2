/*
 * Holds four process-wide static maps that cache nicknames, shader lists, dress beans and SVGA
 * animation entities, shared by every caller that asks for them.
 */
package com.brirevan.dress.serve;

import android.graphics.Shader;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.bean.DressBean;

import java.util.HashMap;
import java.util.List;

public class DressDataContainer {

    private static HashMap<String, DbNickname> nicknameCache = new HashMap<>();
    private static HashMap<Integer, List<Shader>> shaderCache = new HashMap<>();
    private static HashMap<String, DressBean> dressCache = new HashMap<>();
    private static HashMap<String, SVGAVideoEntity> svgaCache = new HashMap<>();

    /**
     * Getters return the maps themselves, so a change made by one caller is seen by all others.
     */
    public static HashMap<String, DbNickname> getNicknameCache() {
        return nicknameCache;
    }

    public static HashMap<Integer, List<Shader>> getShaderCache() {
        return shaderCache;
    }

    public static HashMap<String, DressBean> getDressCache() {
        return dressCache;
    }

    public static HashMap<String, SVGAVideoEntity> getSvgaCache() {
        return svgaCache;
    }

    /**
     * Only these two clear methods are synchronized, on the class.
     */
    public static synchronized void clearDressCache() {
        dressCache.clear();
    }

    public static synchronized void clearSvgaCache() {
        svgaCache.clear();
    }

}
