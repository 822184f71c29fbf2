package com.brirevan.basics.conversation.constant;

/**
 * @description 星座常量
 */
public interface ConstellationConstants {
    /** 摩羯座 */
    int CAPRICORNUS = 1;
    /** 水瓶座 */
    int AQUARIUS = 2;
    /** 双鱼座 */
    int PISCES = 3;
    /** 白羊座 */
    int ARIES = 4;
    /** 金牛座 */
    int TAURUS = 5;
    /** 双子座 */
    int GEMINI = 6;
    /** 巨蟹座 */
    int CANCER = 7;
    /** 狮子座 */
    int LEO = 8;
    /** 处女座 */
    int VIRGO = 9;
    /** 天秤座 */
    int LIBRA = 10;
    /** 天蝎座 */
    int SCORPIO = 11;
    /** 射手座 */
    int SAGITTARIUS = 12;
}
