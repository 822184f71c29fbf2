package com.brirevan.msg.im;

import com.brirevan.msg.bean.ExpressionsBean;
import java.util.List;

/**
 * The content of an emoticon message.
 */
public class ImEmoticonMsg {

    private int code;

    private String content;

    private String description;

    private List<ExpressionsBean> expressions;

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
}
