/*
 * Two persisted boolean flags kept in one shared preferences file through a single static
 * PrefsStore instance. The on flag reads as true and the off flag as false until they are written.
 */
package app.torch.support;

import android.content.Context;

import spectrum.lampholder.polyfunctionalepoxyresin.ityDischargeLam;

public class FlagPrefs extends PrefsStore {

    public static FlagPrefs instance = new FlagPrefs(ityDischargeLam.application, "s8888p");

    public FlagPrefs(Context context, String prefName) {
        super(context, prefName);
    }

    public static boolean readOnFlag() {
        // The Boolean default makes getValue return a Boolean, so the cast cannot fail.
        return (boolean) instance.getValue("le3453q2d",true);
    }

    public static boolean readOffFlag() {
        return (boolean) instance.getValue("la34wtser3rnch",false);
    }

    public static void writeOnFlag(boolean on) {
        instance.putValue("le3453q2d", on);
    }

    public static void writeOffFlag(boolean off) {
        instance.putValue("la34wtser3rnch", off);
    }


}
