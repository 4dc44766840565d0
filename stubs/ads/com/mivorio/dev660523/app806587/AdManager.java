/*
 * STAND-IN for the ad network's manager, which is not rebuilt here. It requests no ad: the slot a
 * screen hands it is left empty.
 */
package com.mivorio.dev660523.app806587;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    /** Starts the ad network: nothing to start here. */
    public static void initialize() {
    }

    /** Fills the ad slot of the placement: no ad is requested, so the slot stays empty. */
    public static void loadAd(Activity activity, LinearLayout slot, AdSettings.Placement placement) {
        if (slot != null) {
            slot.removeAllViews();
        }
    }
}
