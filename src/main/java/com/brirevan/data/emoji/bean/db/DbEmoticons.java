/*
 * An ORMLite row for the "emoticons_emoji" table, keyed by an integer code. It persists text
 * content, a description, two sort values, a top value and a JSON string of expressions. It also
 * carries a parsed expressions list and a display builder, which are not stored. Equality and
 * hashing depend on the code alone.
 */
package com.brirevan.data.emoji.bean.db;

import android.text.SpannableStringBuilder;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.msg.bean.ExpressionsBean;

import java.util.List;
import java.util.Objects;

@DatabaseTable(tableName = "emoticons_emoji")
public class DbEmoticons {

    /**
     * Column-name constants, so queries can refer to the same names the annotations below use.
     */
    public static final String CODE = "code";
    public static final String SORT_TYPE = "sortSn";
    public static final String TOP = "top";

    /**
     * The code is the table's id column, so one row exists per code; equals and hashCode follow
     * the same key.
     */
    @DatabaseField(id = true,unique = true,columnName = CODE)
    private int code;
    @DatabaseField
    private String content;
    @DatabaseField
    private String description;
    @DatabaseField
    private int sort;
    @DatabaseField(columnName = TOP)
    private int top;
    /**
     * This is a boxed Integer, so it can be null, unlike sort and top; it maps to the "sortSn"
     * column.
     */
    @DatabaseField(columnName = SORT_TYPE)
    private Integer sortSn;
    @DatabaseField
    private String expressionJsonStr;
    private List<ExpressionsBean> expressions;
    private SpannableStringBuilder mEmoticonsBuilder;//用于显示

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSortSn() {
        return sortSn;
    }

    public void setSortSn(Integer sortSn) {
        this.sortSn = sortSn;
    }

    public String getExpressionJsonStr() {
        return expressionJsonStr;
    }

    public void setExpressionJsonStr(String expressionJsonStr) {
        this.expressionJsonStr = expressionJsonStr;
    }

    public List<ExpressionsBean> getExpressions() {
        return expressions;
    }

    public void setExpressions(List<ExpressionsBean> expressions) {
        this.expressions = expressions;
    }

    public SpannableStringBuilder getEmoticonsBuilder() {
        return mEmoticonsBuilder;
    }

    public void setEmoticonsBuilder(SpannableStringBuilder mEmoticonsBuilder) {
        this.mEmoticonsBuilder = mEmoticonsBuilder;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    /**
     * Only code is compared, so two instances with the same code but different content or sort
     * values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DbEmoticons that = (DbEmoticons) o;
        return code == that.code;
    }

    @Override
    public int hashCode() {
        return Objects.hash(code);
    }

    /**
     * Only the persisted fields are printed except sortSn; the expressions list and builder are
     * left out.
     */
    @Override
    public String toString() {
        return "DbEmoticons{ code=" + code + ", sort=" + sort + ", top=" + top + ", content='" + content + "', description='"
                + description + "', expressionJsonStr='" + expressionJsonStr + "'}";
    }
}
