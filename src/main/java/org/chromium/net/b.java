/*
 * Helper for JSON configuration objects: it reads a nested object under a key, or creates and
 * attaches an empty one.
 */
package org.chromium.net;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringBuilders;

public abstract class b {
    // Returns the object stored under key, adding an empty one if absent.
    public static JSONObject a(String key, JSONObject jSONObject) {
        JSONObject optJSONObject = jSONObject.optJSONObject(key);
        // In org.json, optJSONObject returns null when the key is missing or its value is not an
        // object; in the second case, put replaces that value.
        if (optJSONObject == null) {
            JSONObject object = new JSONObject();
            try {
                jSONObject.put(key, object);
                return object;
            }
            catch (JSONException jSONException) {
                // Rethrows put's checked JSONException unchecked, naming the key.
                throw new IllegalArgumentException(
                        StringBuilders.concat("Failed adding a default object for key [", key, "]"), jSONException);
            }
        }
        return optJSONObject;
    }
}
