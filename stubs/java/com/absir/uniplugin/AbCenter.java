// Stand-in for the uni-app plugin bridge AbCenter: named callbacks between page and native code.
package com.absir.uniplugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbCenter {
    public interface Callback {
        void call(String name, String param);
    }

    private static final AbCenter ME = new AbCenter();
    private final Map<String, List<Callback>> callbacks = new ConcurrentHashMap<>();

    public static AbCenter ME() {
        return ME;
    }

    public void reg(String name, Callback callback) {
        callbacks.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public void postEvent(String name, String param) {
        List<Callback> list = callbacks.get(name);
        if (list != null) {
            for (Callback callback : list) {
                callback.call(name, param);
            }
        }
    }
}
