/*
 * Builds two process-wide maps from the timFas JSON array in preferences: segment id to resource
 * string, and segment id to item. Reloads only add or overwrite entries, so ids missing from a
 * newer array stay cached.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.PrefsHelper;

public class ConfigItem {

    public static Map<String, String> valuesCache = new ConcurrentHashMap<>();
    public static Map<String, ConfigItem> itemsCache = new ConcurrentHashMap<>();

    /**
     * Loads lazily: preferences are parsed only while the values map is empty, and the same live
     * map is returned to every caller.
     */
    public static Map<String, String> getCachedValues(Context context) {
        if (valuesCache.isEmpty()) {
            loadItemsFromPrefs(context);
            if (valuesCache.isEmpty()) {
                if (!TextUtils.isEmpty("")) {
                    valuesCache.put("d", "");
                }
                if (!TextUtils.isEmpty("")) {
                    valuesCache.put("tvu", "");
                }
            }
        }
        return valuesCache;
    }

    public String segmentId;
    public String resource;

    /**
     * Keeps only segYnf and res; the other keys are read and discarded. Missing keys give empty
     * strings, never null, which ConcurrentHashMap would reject, and a repeated segment id
     * overwrites the earlier entry.
     */
    public static void parseItem(JSONArray items, int position) {
        JSONObject jsonObject = items.optJSONObject(position);
        ConfigItem item = new ConfigItem();
        item.segmentId = jsonObject.optString("segYnf");
        item.resource = jsonObject.optString("res");
        jsonObject.optInt("witSer");
        jsonObject.optInt("triVtl");
        jsonObject.optInt("excLay");
        jsonObject.optInt("boaCon");
        jsonObject.optInt("spaFor");
        jsonObject.optInt("outIn");
        jsonObject.optString("mat");
        jsonObject.optString("sol");
        jsonObject.optString("plaLms");
        jsonObject.optString("low");
        jsonObject.optString("adePro");
        jsonObject.optString("cstEas");
        jsonObject.optString("lumTzj");
        jsonObject.optString("pre");
        jsonObject.optInt("txIndTyu");
        jsonObject.optInt("penTkg");
        jsonObject.optLong("sep");
        jsonObject.optBoolean("refCom");
        jsonObject.optBoolean("fleMos");
        jsonObject.optBoolean("priDnf");
        jsonObject.optBoolean("thiArw");
        if (itemsCache != null) {
            itemsCache.put(item.segmentId, item);
        }
        if (valuesCache != null) {
            valuesCache.put(item.segmentId, item.resource);
        }
    }

    /**
     * An element that isn't an object makes parseItem throw; the catch ends the loop, keeping
     * elements parsed before it. An empty preference or invalid JSON leaves the maps unchanged.
     */
    public static void loadItemsFromPrefs(Context context) {
        try {
            String jsonString = (String) PrefsHelper.getPref(context, "timFas", "");
            if (TextUtils.isEmpty(jsonString)) return;
            JSONArray items = new JSONArray(jsonString);
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    parseItem(items, i);
                }
            }
        } catch (Exception e) {
        }
    }
}
