/*
 * A mutable holder for one download/unzip report. Callers set its public fields, then getHashMap
 * turns them into the parameter map that EmojiBehavior.emojiLoadCondition sends.
 */
package com.brirevan.data.emoji.behavior;

import java.util.HashMap;

public class EmojiLoadEntity {
    public String emojiName;
    public String fileName;
    public String conditionType;
    public String desc;
    public String downloadWasteOfTime;
    public String unzipWasteOfTime;


    public HashMap<String, String> mHashMap;

    {
        mHashMap = new HashMap<> ();
    }

    /**
     * Each call writes all six fields into the same map and returns it, so later calls overwrite
     * earlier values. Fields that are unset are stored as null values, which HashMap accepts.
     */
    public HashMap<String, String> getHashMap(){
        mHashMap.put ("name", emojiName);
        mHashMap.put ("file_name", fileName);
        mHashMap.put ("condition_type", conditionType);
        mHashMap.put ("desc", desc);
        mHashMap.put ("download_waste_of_time", downloadWasteOfTime);
        mHashMap.put ("unzip_waste_of_time", unzipWasteOfTime);
        return mHashMap;
    }

    @Override
    public String toString() {
        return "EmojiLoadEntity{" +
                "emojiName='" + emojiName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", conditionType='" + conditionType + '\'' +
                ", desc='" + desc + '\'' +
                ", downloadWasteOfTime='" + downloadWasteOfTime + '\'' +
                ", unzipWasteOfTime='" + unzipWasteOfTime + '\'' +
                '}';
    }
}
