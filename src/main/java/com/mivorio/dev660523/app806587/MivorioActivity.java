/*
 * Sets up every screen in a fixed order: theme, then the platform's onCreate, then the subclass's
 * layout, then the up arrow. Subclasses supply the screen list, title and layout, and call
 * initializeActivity once their content is set. Ads are refreshed on each resume, and menu items
 * go to ConfigLoader first.
 */
package com.mivorio.dev660523.app806587;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content layout, title, home-up and ads, each through a hook
 * that a screen overrides.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Tells whether a screen's declared ad mode is the given one. */
    public static class ModeChecker {
        public boolean isMode(Context context, String adMode) {
            // Only the exact string "none" counts, so null or any other value means ads are shown.
            return "none".equals(adMode);
        }
    }

    /** Ads are shown unless the screen's declared ad mode is "none". */
    public static class AdHelper extends ModeChecker {
        public boolean shouldShowAds(Context context, String adMode) {
            return !isMode(context, adMode);
        }
    }

    /** The screens of the app, as listed in activity_000_classes. */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityTitle();

    /** Sets the screen's content view. */
    protected abstract void applyContentLayout();

    protected boolean showsBackButton() {
        return true;
    }

    protected String getActivityType() {
        return isContentActivity() ? "Content" : "Index";
    }

    protected String getScreenName() {
        // For example, title "Dashboard" on a screen that is not a content screen gives "Dashboard
        // Index".
        return getActivityTitle() + " " + getActivityType();
    }

    protected boolean isContentActivity() {
        return false;
    }

    protected int getThemeStyle() {
        return isContentActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean isNoneMode() {
        return false;
    }

    protected boolean shouldShowAds() {
        return !isNoneMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because the window takes its theme from
        // that point on.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        applyContentLayout();
        // Null when the theme has no action bar; the up arrow is then left unset.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showsBackButton());
        }
    }

    /** Titles the screen once its content is set. */
    protected void initializeActivity() {
        setTitle(getActivityTitle());
        Log.i("MivorioActivity", "screen: " + getScreenName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAds();
    }

    /** Brings the screen's ads up to date; the ad network starts only where the screen shows ads. */
    public void refreshAds() {
        if (shouldShowAds()) {
            AdManager.initialize();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ConfigLoader sees the item first; only items it returns false for reach the platform's
        // default handling.
        return ConfigLoader.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
