/*
 * Carries one list of model strings, stored by reference as given and null until set.
 */
package com.brirevan.chat.message.module.bean;

import java.util.List;

public class DynamicVisualSupportBean {

    private List<String> supportModel;

    public List<String> getSupportModel() {
        return supportModel;
    }

    public void setSupportModel(List<String> supportModel) {
        this.supportModel = supportModel;
    }
}
