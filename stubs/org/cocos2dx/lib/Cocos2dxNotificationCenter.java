// Stand-in for the (forked) Cocos2d-x engine's Cocos2dxNotificationCenter: not rebuilt.
// Listeners of an event are invoked once, directly by postNotification (its caller, Cocos2dxActivity, is on the UI thread).
package org.cocos2dx.lib;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxNotificationCenter {
    private static Cocos2dxNotificationCenter sInstance = null;
    private final Map<String, List<Object[]>> mListeners = new HashMap<>();

    public static synchronized Cocos2dxNotificationCenter getInstance() {
        if (sInstance == null) {
            sInstance = new Cocos2dxNotificationCenter();
        }
        return sInstance;
    }

    public synchronized void addEventListener(Object target, String event, Method method) {
        List<Object[]> list = mListeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(event, list);
        }
        list.add(new Object[]{target, method});
    }

    public void postNotification(final String event) {
        final List<Object[]> list;
        synchronized (this) {
            list = mListeners.remove(event);
        }
        if (list == null) {
            return;
        }
        for (Object[] l : list) {
            try {
                ((Method) l[1]).invoke(l[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
