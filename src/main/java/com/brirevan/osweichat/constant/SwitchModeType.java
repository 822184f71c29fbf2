/*
 * Integer codes for two switchable modes: 1 wonderful, 2 simple.
 */
package com.brirevan.osweichat.constant;

public interface SwitchModeType {

    int TYPE_WONDERFUL = 1;

    int TYPE_SIMPLE = 2;
}
