/*
 * Base for dashboard screens. Subclasses decide whether to hide home-up navigation and whether to
 * load a content ad. When home-up stays shown, onCreate records which entry of
 * getActivityClassNames matches this class. The options menu adds a share action and passes other
 * selections to ConfigLoader before the default handling.
 */
package com.mivorio.dev660523.app806587;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

abstract public class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Index of this class in getActivityClassNames, or -1 if it is not found or the search did not
     * run.
     */
    int resolvedIndex = -1;
    private ImageView headerImage;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideHomeUp()) {
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else if (resolvedIndex == -1) {
            String[] classNames = getActivityClassNames();
            String className = getClass().getName();
            // The array holds names relative to the package, so each entry is prefixed with the
            // package name and a dot.
            String packagePrefix = getPackageName() + ".";
            for (int i = 0, x = classNames.length; i < x; i++) {
                if (className.equals(packagePrefix + classNames[i])) {
                    resolvedIndex = i;
                    break;
                }
            }
        }

        if (shouldShowContentAd()) {
            // The cast requires contentAdLayout in the current layout to be a LinearLayout.
            AdManager.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
        }

        AdManager.initialize();
    }

    protected abstract boolean shouldShowContentAd();

    protected abstract boolean shouldHideHomeUp();

    @Override protected void onDestroy() {
        super.onDestroy();

        if (null != headerImage) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (null != menuInflater) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        MenuItem menuItem;
        // The share item is added in code on top of the inflated menu and shown in the bar when
        // there is room.
        menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (null != menuItem) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }

        // ConfigLoader gets the first chance; a true return means it consumed the selection.
        return ConfigLoader.handleOptionsItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

}
