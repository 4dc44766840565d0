/*
 * STAND-IN for the ad network's settings, which are not rebuilt here: the ad placements the screens
 * name.
 */
package com.mivorio.dev660523.app806587;

public final class AdSettings {
    private AdSettings() {
    }

    public enum Placement {
        CONTENT
    }
}
