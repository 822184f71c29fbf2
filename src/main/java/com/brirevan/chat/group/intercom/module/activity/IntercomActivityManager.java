/*
 * Process-wide singleton that keeps the open intercom screens in insertion order so they can be
 * finished together. BaseIntercomActivity adds itself in onCreate and removes itself in onDestroy.
 * The clear methods finish and drop every entry, finish all but one, or only empty the list
 * without finishing anything.
 */
package com.brirevan.chat.group.intercom.module.activity;

import com.brirevan.log.LogUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class IntercomActivityManager {

    private static final String TAG = "IC_IntercomActivityManager";

    private static volatile IntercomActivityManager instance;

    private IntercomActivityManager(){
        activityList = new LinkedList<>();
    }

    public static IntercomActivityManager getInstance(){
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the lock ensures only one instance is created.
        if (instance == null){
            synchronized (IntercomActivityManager.class){
                if (instance == null){
                    instance = new IntercomActivityManager();
                }
            }
        }
        return instance;
    }

    private static LinkedList<BaseIntercomActivity> activityList;

    /**
     * Returns the field itself, so any change a caller makes alters the manager's list.
     */
    public List<BaseIntercomActivity> getActivityList(){
        return activityList;
    }

    public void pushActivity(BaseIntercomActivity activity) {
        if (!activityList.contains(activity.getClass())) {
            activityList.add(activity);
        }
    }

    public void removeActivity(BaseIntercomActivity activity) {
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    public void clearActivityStack() {
        LogUtil.d(TAG, "clearActivityStack");

        for (BaseIntercomActivity activity : activityList) {
            if (activity != null && !activity.isActivityFinish()) {
                activity.finish();
            }
        }
        // The list is emptied after the loop rather than inside it, because removing during a
        // for-each throws ConcurrentModificationException. Entries already finishing are skipped
        // rather than finished twice.
        activityList.clear();
    }

    public void clearActivityStackWithoutCurrent(BaseIntercomActivity currentActivity){
        LogUtil.d(TAG, "clearActivityStackWithoutCurrent");

        Iterator<BaseIntercomActivity> it = activityList.iterator();
        while (it.hasNext()) {
            BaseIntercomActivity activity = it.next();
            if (activity == currentActivity){
                continue;
            }

            // Removing through the iterator is what allows deletion while iterating. Only entries
            // identical to currentActivity stay in the list.
            it.remove();
            if (activity != null && !activity.isActivityFinish()) {
                activity.finish();
            }
        }
    }

    public void clearActivityStackNotFinish() {
        // Drops the references without finishing any activity, so each one's later onDestroy finds
        // nothing to remove.
        activityList.clear();
    }

    public int getSize() {
        return activityList.size();
    }
}
