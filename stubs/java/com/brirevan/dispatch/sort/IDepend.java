// Stand-in for the watch maker's task-dispatch library (com.brirevan.dispatch.sort.IDepend): a task that names the
// task classes it waits for.
package com.brirevan.dispatch.sort;

import java.util.List;

public interface IDepend {

    List<Class<? extends IDepend>> dependsOn();
}
