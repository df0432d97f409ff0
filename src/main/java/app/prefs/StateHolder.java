package app.prefs;

/**
 * Version codes read by ConfigFetchTask; both are 0 until a package lookup succeeds.
 */
public class StateHolder {

    public static int versionCode;
    public static int installedVersionCode;

}
