// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.FunList): the set of function ids
// one watch model supports (the com.brirevan.funlist.XtcFunList_* lists).
package com.brirevan.utils.system;

import java.util.HashSet;
import java.util.Set;

public class FunList {
    private final Set<Integer> funs = new HashSet<>();

    private FunList(int... ids) {
        for (int id : ids) {
            funs.add(id);
        }
    }

    public static FunList newInstance(int... ids) {
        return new FunList(ids);
    }

    boolean contains(int id) {
        return funs.contains(id);
    }
}
