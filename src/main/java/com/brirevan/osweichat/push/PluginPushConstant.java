/*
 * Declares an interface that holds no constants or methods.
 */
package com.brirevan.osweichat.push;

public interface PluginPushConstant {
}
