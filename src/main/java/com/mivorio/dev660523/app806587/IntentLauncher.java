/*
 * The single place where the app starts activities; the intent goes to the context unchanged.
 */
package com.mivorio.dev660523.app806587;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
