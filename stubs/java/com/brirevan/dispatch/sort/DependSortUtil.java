// Stand-in for the watch maker's task-dispatch library (com.brirevan.dispatch.sort.DependSortUtil): orders tasks so
// that each comes after the tasks it depends on.
package com.brirevan.dispatch.sort;

import com.brirevan.dispatch.task.AbsTask;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class DependSortUtil {

    /**
     * Topological order of tasks (classes[i] is the class of tasks.get(i)), keeping the given order among
     * independent tasks. Dependencies on classes that are not in the list are ignored.
     */
    public static List<AbsTask> sort(List<AbsTask> tasks, List<Class<? extends IDepend>> classes) {
        int size = tasks.size();
        int[] inDegree = new int[size];
        List<List<Integer>> children = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            children.add(new ArrayList<Integer>());
        }
        for (int i = 0; i < size; i++) {
            List<Class<? extends IDepend>> depends = tasks.get(i).dependsOn();
            if (depends == null) {
                continue;
            }
            for (Class<? extends IDepend> depend : depends) {
                for (int j = 0; j < size; j++) {
                    if (classes.get(j) == depend) {
                        children.get(j).add(i);
                        inDegree[i]++;
                    }
                }
            }
        }
        Deque<Integer> ready = new ArrayDeque<>();
        for (int i = 0; i < size; i++) {
            if (inDegree[i] == 0) {
                ready.add(i);
            }
        }
        List<AbsTask> sorted = new ArrayList<>(size);
        while (!ready.isEmpty()) {
            int index = ready.poll();
            sorted.add(tasks.get(index));
            for (int child : children.get(index)) {
                if (--inDegree[child] == 0) {
                    ready.add(child);
                }
            }
        }
        if (sorted.size() != size) {
            throw new IllegalStateException("circular task dependencies");
        }
        return sorted;
    }
}
