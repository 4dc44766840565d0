/*
 * Checks the dashboard base class through a minimal subclass that lists itself second among the
 * screens, so the index lookup has a non-zero answer to find. One test covers that index and the
 * home-up switch; the other drives the share, gallery and home menu items.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DashboardActivity as a screen of the app extends it. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    public static class Screen extends DashboardActivity {
        /**
         * Static because Robolectric creates the activity itself, so each test sets it before
         * building a screen.
         */
        static boolean hideHomeUp;

        @Override
        public String[] getActivityClasses() {
            // The second entry is this nested class's binary name, so ConfigLoader's match gives
            // index 1. The first entry is what the gallery item opens.
            return new String[] {"Gallery154143", "DashboardActivityTest$Screen"};
        }

        @Override
        protected String getActivityTitle() {
            return "Dashboard";
        }

        @Override
        protected void applyContentLayout() {
            setContentView(R.layout.photo_index_main);
        }

        @Override
        protected boolean shouldShowContentAd() {
            return true;
        }

        @Override
        protected boolean shouldHideHomeUp() {
            return hideHomeUp;
        }
    }

    private static boolean showsUp(Screen screen) {
        return (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void findsItsIndexOrHidesHomeUpAsTold() {
        Screen.hideHomeUp = false;
        Screen screen = Robolectric.setupActivity(Screen.class);
        assertEquals(1, screen.resolvedIndex);
        assertTrue(showsUp(screen));

        Screen.hideHomeUp = true;
        // The flag is changed before the second screen is built, because the first screen has
        // already set up its action bar.
        assertEquals(false, showsUp(Robolectric.setupActivity(Screen.class)));
    }

    @Test
    public void optionsMenuSharesTheAppAndPassesTheRestToConfigLoader() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        Menu menu = shadowOf(screen).getOptionsMenu();
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share.getIcon());
        assertNotNull(menu.findItem(R.id.gallery));

        screen.onOptionsItemSelected(share);
        // The share item starts a chooser, and the actual SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(screen.getString(R.string.app_name)) && text.endsWith("?id=" + screen.getPackageName()));

        // The gallery item opens entry 0 of the screen list, with CLEAR_TOP set.
        screen.onOptionsItemSelected(menu.findItem(R.id.gallery));
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gallery154143.class.getName(), gallery.getComponent().getClassName());
        assertTrue((gallery.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // clickMenuItem routes home through onOptionsItemSelected, where ConfigLoader finishes the
        // screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
