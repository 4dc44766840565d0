/*
 * Offers the screen list under a second name, returning exactly what getActivityClasses returns.
 */
package com.mivorio.dev660523.app806587;

/**
 * Base of screens that look themselves up in the app's list of screens.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    public String[] getActivityClassNames() {
        return getActivityClasses();
    }
}
