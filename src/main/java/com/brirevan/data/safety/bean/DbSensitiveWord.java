package com.brirevan.data.safety.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 敏感词表
 */
@DatabaseTable(tableName = "db_sensitive_word")
public class DbSensitiveWord {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String sensitiveWord;

    public void setSensitiveWord(String sensitiveWord) {
        this.sensitiveWord = sensitiveWord;
    }
}
