/*
 * Marks a field for the indicator scan, which reads it at runtime by reflection. The two resource
 * values are drawable names, and name becomes the key of the built view.
 */
package com.brirevan.chat.message.widget.indicatorView.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description ：ImageIndicatorView 注解类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ImageIndicator {
    String NOT_UN_SELECT_RES = "";

    String selectResId() default "ic_chat_page_tag_current";

    String unSelectResId() default NOT_UN_SELECT_RES;

    String name();
}
