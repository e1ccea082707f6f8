// Stand-in for the B4A runtime, which no registry serves.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.HashMap;

public class Map extends AbsObjectWrapper<java.util.Map<Object, Object>> {
    public void Initialize() {
        // A HashMap keeps no key order; B4A's Map keeps insertion order.
        setObject(new HashMap<>());
    }

    public Object Get(Object key) {
        return getObject().get(key);
    }
}
