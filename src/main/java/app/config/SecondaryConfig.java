/*
 * Follows the RemoteConfig pattern for the lig section: one shared instance with two ints and a
 * list of ids, loaded lazily from preferences or replaced when ConfigFetchTask stores a new
 * section.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PrefsHelper;

public class SecondaryConfig {
    public static SecondaryConfig instance;
    public int mode;
    public int damCon;
    public List<String> idList;

    /**
     * Returns the parsed list itself when it has entries, otherwise a new fallback list built from
     * ids in the code.
     */
    public static List<String> getIdList(Context context) {
        SecondaryConfig secondaryConfig = getInstance(context);
        if (secondaryConfig != null && secondaryConfig.idList != null && !secondaryConfig.idList.isEmpty()) {
            return secondaryConfig.idList;
        }
        List<String> idList = new ArrayList<>();
        if (!TextUtils.isEmpty(""))
            idList.add("");
        if (!TextUtils.isEmpty("")) {
            idList.add("");
        }
        if (!TextUtils.isEmpty("")) {
            idList.add("");
        }
        return idList;
    }

    /**
     * The for key fills mode; idList is set only for a non-empty rot array and otherwise stays
     * null, which getIdList treats as no ids. Invalid text throws before instance is replaced.
     */
    public static void loadFromJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        instance = new SecondaryConfig();
        instance.mode = json.optInt("for");
        instance.damCon = json.optInt("damCon");
        JSONArray array = json.optJSONArray("rot");
        if (array != null && array.length() > 0) {
            List<String> stringArrayList = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                stringArrayList.add(array.optString(i));
            }
            instance.idList = stringArrayList;
        }
    }

    /**
     * Null while no section is stored or it fails to parse; each such call retries the load.
     */
    public static SecondaryConfig getInstance(Context context) {
        try {
            if (instance != null) {
                return instance;
            }
            loadFromPrefs(context);
        } catch (Exception ignored) {
        }
        return instance;
    }

    public static void loadFromPrefs(Context context) {
        try {
            String jsonString = (String) PrefsHelper.getPref(context, "lig", "");
            if (TextUtils.isEmpty(jsonString)) return;
            loadFromJson(jsonString);
        } catch (Exception e) {
        }
    }

}
