/*
 * Holds one emoticon as received from the network: code, content text, description, a list of
 * expression beans, and sort and top values. It also has a SpannableStringBuilder that is only set
 * and read through its accessors. toDbEmoticons turns it into a DbEmoticons object, flattening the
 * expressions list to a JSON string and adding a sortSn supplied by the caller.
 */
package com.brirevan.data.emoji.net.bean;

import android.text.SpannableStringBuilder;

import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.msg.bean.ExpressionsBean;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

public class EmoticonsDetail {

    private int code;
    private String content;
    private String description;
    private List<ExpressionsBean> expressions;

    /**
     * Neither copied by toDbEmoticons nor printed by toString, so it is not carried into the
     * database object.
     */
    private SpannableStringBuilder mEmoticonsBuilder;
    private int sort;
    private int top;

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

    @Override
    public String toString() {
        return "EmoticonsDetail{" +
                "code=" + code +
                "sort=" + sort +
                "top=" + top +
                ", content='" + content + '\'' +
                ", description='" + description + '\'' +
                ", expressions=" + expressions +
                '}';
    }

    /**
     * sortSn comes from the caller and is stored separately from the sort value copied from this
     * object, so the result keeps both numbers.
     */
    public DbEmoticons toDbEmoticons(int sortSn) {

        DbEmoticons emoticons = new DbEmoticons();
        emoticons.setCode(this.getCode());
        emoticons.setContent(this.getContent());
        emoticons.setDescription(this.getDescription());
        // The expression list is stored as one JSON string from JSONUtil.toJSON rather than as
        // separate rows.
        emoticons.setExpressionJsonStr(JSONUtil.toJSON(expressions));
        emoticons.setSortSn(sortSn);
        emoticons.setSort(this.getSort());
        emoticons.setTop(this.getTop());
        return emoticons;

    }
}
