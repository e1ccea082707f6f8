// Stand-in for the B4A runtime, which no registry serves.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JSONParser {
    private JSONTokener tokener;

    public void Initialize(String text) {
        tokener = new JSONTokener(text);
    }

    public boolean IsInitialized() {
        return tokener != null;
    }

    public Map NextObject() throws JSONException {
        Map m = new Map();
        m.setObject((java.util.Map<Object, Object>) convert(tokener.nextValue()));
        return m;
    }

    private static Object convert(Object o) throws JSONException {
        if (o instanceof JSONArray) {
            ArrayList<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++)
                l.add(convert(((JSONArray) o).get(i)));
            return l;
        }
        if (!(o instanceof JSONObject))
            return o;
        // A HashMap loses the keys' order in this stub, unlike B4A's Map, which keeps insertion
        // order.
        HashMap<Object, Object> m = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) o).keys(); keys.hasNext(); ) {
            String k = keys.next();
            m.put(k, convert(((JSONObject) o).get(k)));
        }
        return m;
    }
}
