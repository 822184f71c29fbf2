/*
 * Holds one socialize string, null until set, through a plain getter and setter.
 */
package com.brirevan.chat.message.net.bean;

public class ImStateContent {
   private String  socialize;

    public String getSocialize() {
        return socialize;
    }

    public void setSocialize(String socialize) {
        this.socialize = socialize;
    }
}
