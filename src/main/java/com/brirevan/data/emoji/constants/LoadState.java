/*
 * Load progress codes: 0 to 2 for the normal states, and a negative value for an exception.
 */
package com.brirevan.data.emoji.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface LoadState {

    int LOADING = 0; // 正在加载

    int LOAD_FAIL = 1; // 加载失败

    int LOAD_SUCCESS = 2; // 加载成功

    int LOAD_EXCEPTION = -1;  // 加载异常
}
