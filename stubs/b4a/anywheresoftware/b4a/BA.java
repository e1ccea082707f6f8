// Stand-in for the B4A runtime, which no registry serves.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BA {
    public static Context applicationContext;
    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    public HashMap<String, Method> htSubs;
    public Service service;
    /** the process BA; a class BA shares its waits and its last exception */
    public final BA processBA;
    public Exception lastException;
    private final Object eventsTarget;
    /** {event, sender, resumable sub} that Wait For waits on */
    public final ArrayList<Object[]> waiting = new ArrayList<>();

    public BA(Context context, Object layout, BA sharedProcessBA, String packageName, String className) {
        applicationContext = context.getApplicationContext();
        processBA = this;
        eventsTarget = null;
    }

    public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
        processBA = parent.processBA;
        this.eventsTarget = eventsTarget;
        this.htSubs = htSubs;
    }

    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public void setActivityPaused(boolean paused) {
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        return false; // no library of this app installs hooks
    }

    public void setLastException(Exception e) {
        processBA.lastException = e;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** to a resumable sub that waits for it, else to the _event sub */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        // allowDuringPause and throwErrorIfMissingSub are ignored in this stub: events always run,
        // and a missing sub just gives null. B4A's BA instead holds events back while the activity
        // is paused unless that is allowed, and throws for a missing sub when asked to.
        try {
            for (Object[] w : processBA.waiting) {
                if (w[0].equals(event) && w[1] == sender) {
                    processBA.waiting.remove(w);
                    ((ResumableSub) w[2]).resume(processBA, params);
                    return null;
                }
            }
            Method m = htSubs.get(event);
            if (m == null)
                return null;
            senderHolder.set(sender);
            return m.invoke(eventsTarget, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void LogInfo(String msg) {
        Log.i("B4A", msg);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return String.valueOf(o);
    }

    public interface SubDelegator {
        Object SubNotFound = new Object();

        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
