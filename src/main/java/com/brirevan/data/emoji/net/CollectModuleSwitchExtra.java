/*
 * Plain holder for one integer maximum valid time, with a getter, a setter and a toString for
 * logging.
 */
package com.brirevan.data.emoji.net;

public class CollectModuleSwitchExtra {
    private int maxValidTime;

    public int getMaxValidTime() {
        return maxValidTime;
    }

    public void setMaxValidTime(int maxValidTime) {
        this.maxValidTime = maxValidTime;
    }

    @Override
    public String toString() {
        return "CollectModuleSwitchExtra{" +
                "maxValidTime=" + maxValidTime +
                '}';
    }
}
