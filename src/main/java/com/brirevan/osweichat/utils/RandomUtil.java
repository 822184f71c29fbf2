/*
 * Returns random integers in a half-open range, or 0 when the range is empty.
 */
package com.brirevan.osweichat.utils;

import java.util.Random;

public class RandomUtil {

    /**
     * 生成一个从 0 到 bound - 1的随机整数
     */
    public static int getRandom(int bound){
        // A bound of zero or less returns 0 instead of letting nextInt throw.
        if(bound > 0){
            Random seed1 = new Random();
            return seed1.nextInt(bound);
        }else{
            return 0;
        }
    }

    /**
     * <pre>
     * 生成一个从 start 到 end - 1 的随机整数
     * 取随机值建议用此方法
     * </pre>
     */
    public static int getRandom(int start,int end){
        if(end > start){
            Random seed1 = new Random();
            // For start 3 and end 7, nextInt(4) gives 0 to 3, and adding 3 gives 3 to 6.
            return seed1.nextInt(end - start) + start;
        }else{
            // An empty range, such as start 5 and end 5, returns 0 even though 0 lies outside it.
            return 0;
        }
    }
}
