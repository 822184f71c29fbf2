/*
 * Hook that InitFolderTask runs after folder setup and InitPreLayoutTask runs as its work.
 */
package com.brirevan.weichat.task;

public interface OnTaskInitCallBack {

    void onTaskInit();

}
