/*
 * Grid layout manager that recomputes its column count when attached to a RecyclerView. It holds
 * the view weakly between attach and detach. In multi-window mode it picks the count whose column
 * width best matches the full-screen column width. If the view has no width yet, it returns the
 * default and registers a one-shot global layout listener, which reapplies the count once layout
 * has happened.
 */
package com.mivorio.dev660523.app806587;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * A one-shot listener: it unregisters itself first, then applies the count now that the view
     * has a width.
     */
    protected final class SpanCountRefresher implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountRefresher(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {

            // remove listener before proceed
            // Before API 16 only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // The cast assumes the view still uses a GridLayoutManager; the seed is the outer
            // spanCount, not the current count.
            final GridLayoutManager lm = (GridLayoutManager) this.recyclerView.getLayoutManager();
            lm.setSpanCount(calculateSpanCount(spanCount));
        }
    }

    /**
     * The constructor's count, used as the seed for every recalculation.
     */
    protected int spanCount;
    /**
     * Weak, so the manager does not keep a detached view alive; it is cleared on detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Only the count given to the constructor seeds later recalculations; a computed count is
        // not kept as the default, or each attach or layout would raise it again.
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);

        // With no view, calculateSpanCount returns the default unchanged.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    protected final int calculateSpanCount(int defaultSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
            return defaultSpanCount;

        // Each call made before the first layout registers another refresher.
        if (recyclerView.getWidth() == 0) {
            // Too early. We need to wait for the view to get a size.

            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new SpanCountRefresher(recyclerView));
            return defaultSpanCount;
        }

        Context context = recyclerView.getContext();
        if (ScreenInfo.isInMultiWindowMode(context)) {
            // Pick the column count whose width is closest to the reference column width
            final int win_column_range = 10;
            int width = recyclerView.getWidth();
            // Reference width, e.g. screen 1080 and default 2 give 540; for a 1600-wide window, 2
            // columns give 800 (diff 260) and 3 give 533 (diff 7). 4 give 400 (diff 140), which is
            // worse than 7, so the loop stops and returns 3.
            int col_width = ScreenInfo.getScreenWidth(context) / defaultSpanCount;
            int best_col_num = defaultSpanCount;
            int last_diff = Integer.MAX_VALUE;
            int prev_diff = Integer.MAX_VALUE;
            // Tries at most nine counts, from the default up to default + 8; counts below the
            // default are never tried.
            for (int i = 0; i < win_column_range-1; ++i) {
                int win_col_num = defaultSpanCount + i;
                int win_col_width = width / win_col_num;
                int diff = Math.abs(win_col_width - col_width);
                // Column width only falls as the count rises, so once the difference grows the
                // loop stops.
                if (diff < prev_diff) {
                    prev_diff = diff;
                    best_col_num = win_col_num;
                } else if (diff > last_diff) {
                    break;
                }
                last_diff = diff;
            }
            return best_col_num;
        }

        return defaultSpanCount;
    }
}
