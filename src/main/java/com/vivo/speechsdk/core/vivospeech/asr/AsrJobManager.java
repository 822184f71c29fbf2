/*
 * Holds the list of active AsrJob objects behind one lock object. Both are public because
 * VivoRecognizeEngine.destroyEngine takes lock itself, destroys each job and clears the list, so
 * any other access to jobs must hold the same lock.
 */
package com.vivo.speechsdk.core.vivospeech.asr;

import java.util.LinkedList;
import java.util.List;

public final class AsrJobManager {

    private static final String TAG = "AsrJobManager";

    public final Object lock = new Object();

    public final List<AsrJob> jobs = new LinkedList<>();

    private void addJob(AsrJob job) {
        synchronized (lock) {
            jobs.add(job);
        }
    }

    public boolean hasNoJobs() {
        synchronized (lock) {
            return jobs.isEmpty();
        }
    }

    private void removeJob(AsrJob job) {
        synchronized (lock) {
            jobs.remove(job);
        }
    }


    private void destroyAllJobs() {
        synchronized (lock) {
            for (AsrJob job : jobs) {
                job.destroyJob();
            }
            jobs.clear();
        }
    }
}
