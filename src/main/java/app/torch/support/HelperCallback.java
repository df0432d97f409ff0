/*
 * Implements g_2.b_2 with only a constructor, which ignores its activity argument.
 */
package app.torch.support;

import spectrum.lampholder.polyfunctionalepoxyresin.armColouryActiv;

import e.e.a.e.g_2;

public class HelperCallback implements g_2.b_2 {

    public HelperCallback(armColouryActiv activity) {
    }
}
