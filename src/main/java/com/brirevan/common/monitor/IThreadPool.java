/*
 * Supplies the ThreadPoolExecutor used for main I/O work.
 */
package com.brirevan.common.monitor;

import java.util.concurrent.ThreadPoolExecutor;

public interface IThreadPool {
    ThreadPoolExecutor getMainIOThreadPoolExecutor();
}
