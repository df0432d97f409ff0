/*
 * Static store for the first-seen display density and the current font scaled density.
 */
package app.torch.support;

public class DisplayScale {

    public static float scaledDensity;
    public static float baseDensity;

}
