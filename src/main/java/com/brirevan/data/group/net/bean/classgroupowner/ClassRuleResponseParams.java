/*
 * Holds a class rule's title and content text as two strings, both null until set, with no logic
 * beyond plain accessors.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

public class ClassRuleResponseParams {
    private String ruleContent;
    private String ruleTitle;

    public String getRuleContent() {
        return ruleContent;
    }

    public void setRuleContent(String ruleContent) {
        this.ruleContent = ruleContent;
    }

    public String getRuleTitle() {
        return ruleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        this.ruleTitle = ruleTitle;
    }
}
