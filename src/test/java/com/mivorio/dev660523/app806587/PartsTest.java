/*
 * Robolectric tests of the app's reusable views and helpers. Each test builds the part in a
 * freshly set-up activity and drives it the way a layout or a screen would. It then checks
 * measured sizes, span counts, adapter release, a parcel round trip and the Glide decode format.
 * Sizes are asserted in raw pixels, derived from the values passed to measure, to layout and to
 * the drawable.
 */
package com.mivorio.dev660523.app806587;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reusable parts, each used as a layout or a screen would use it. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * JUnit makes a new test-class instance for every test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Builds the view from an attribute set, as inflation would, naming the page id as its ratio
     * parent. It then gives the view a plain drawable whose intrinsic size is the only size the
     * tests vary.
     */
    private AspectRatioImageView imageView(String flags, int drawableWidth, int drawableHeight) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectFlags, flags)
                .addAttribute(R.attr.widthRatio, "0.5")
                .addAttribute(R.attr.ratioParent, "@id/page")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(drawableWidth);
        drawable.setIntrinsicHeight(drawableHeight);
        view.setImageDrawable(drawable);
        return view;
    }

    private static void measure(View view, int width, int height) {
        // AT_MOST lets the view choose any size up to the bounds, so the assertions see the size
        // it works out from its drawable.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Test
    public void aspectRatioImageViewSizesItselfByItsDrawable() {
        // A 100x100 drawable in at most 300x200 is expected to end as 200x200, limited by the
        // smaller height bound.
        AspectRatioImageView fit = imageView("3", 100, 100);
        measure(fit, 300, 200);
        assertEquals(200, fit.getMeasuredWidth());
        assertEquals(200, fit.getMeasuredHeight());

        // A 200x100 drawable that is 300 wide keeps its 2:1 ratio, so the height is 300 * 100 /
        // 200 = 150.
        AspectRatioImageView heightFollows = imageView("1", 200, 100);
        measure(heightFollows, 300, 1000);
        assertEquals(150, heightFollows.getMeasuredHeight());

        // Here the height is bounded at 150, so the same 2:1 ratio gives a width of 150 * 200 /
        // 100 = 300.
        AspectRatioImageView widthFollows = imageView("2", 200, 100);
        measure(widthFollows, 1000, 150);
        assertEquals(300, widthFollows.getMeasuredWidth());

        // In a 400 wide parent named by ratioParent, widthRatio 0.5 and padding 20 cap the drawable at
        // 180 wide, 200 with the padding.
        FrameLayout page = new FrameLayout(activity);
        page.setId(R.id.page);
        page.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        AspectRatioImageView capped = imageView("3", 100, 100);
        capped.setPadding(10, 10, 10, 10);
        // The view must sit under the page so that it can find the parent its ratioParent
        // attribute names.
        page.addView(capped);
        measure(capped, 1000, 1000);
        assertEquals(200, capped.getMeasuredWidth());
        assertEquals(200, capped.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp-mdpi")
    public void columnGridLayoutManagerMatchesTheScreensColumnWidthInAMultiWindow() {
        // The qualifiers make the screen 600dp wide at mdpi. The test expects three columns in
        // multi-window mode and the default two outside it.
        assertEquals(3, spanCountAtWidth(true, 1000));
        assertEquals(2, spanCountAtWidth(false, 1000));
    }

    private int spanCountAtWidth(boolean multiWindow, int width) {
        shadowOf(activity).setInMultiWindowMode(multiWindow);
        RecyclerView recycler = new RecyclerView(activity);
        activity.setContentView(recycler);
        // Runs the tasks that setting the content view queued on the main looper before the
        // recycler is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.layout(0, 0, width, 100);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(layoutManager);
        // The count is read only once the manager sits in a laid-out, attached recycler with the
        // multi-window flag already set.
        int attached = layoutManager.getSpanCount();

        // Swapping the content view detaches the recycler. While detached, calculateSpanCount is
        // expected to return the count it is given.
        activity.setContentView(new View(activity));
        assertEquals("detached, the default", 2, layoutManager.calculateSpanCount(2));
        activity.setContentView(recycler);
        assertEquals("attached again, the same count", attached, layoutManager.getSpanCount());
        return attached;
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapter() {
        DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
        recycler.setAdapter(new Gallery154143.PhotoAdapter(activity, 10, null));
        activity.setContentView(recycler);

        // The test expects the adapter to be gone as soon as the recycler leaves the window.
        activity.setContentView(new View(activity));
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioItemSurvivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        // The int 7 written after the item checks that reading the item consumes exactly the bytes
        // that writing it produced; any mismatch would shift the int.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        parcel.writeInt(7);
        // Rewinds to the start so that the reads see what was just written.
        parcel.setDataPosition(0);

        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        assertEquals(7, parcel.readInt());
        parcel.recycle();
    }

    @Test
    public void glideConfigurationFromTheManifestAsksForArgb8888() throws Exception {
        // getDecodeFormat is not public, so reflection with setAccessible reads it from the Glide
        // singleton built for the application.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
    }
}
