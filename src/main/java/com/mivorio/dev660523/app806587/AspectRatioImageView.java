/*
 * Sizes the image view from its drawable's intrinsic proportions. The constructor reads the layout
 * attributes into final fields once, and onMeasure uses them on every pass. onMeasure takes the
 * parent's measure specs minus padding as the available box. It may shrink that box to a scaled
 * size of a chosen ancestor. It then picks one of three rules: fit both sides, derive the height,
 * or derive the width. Otherwise it falls back to ImageView's own measuring.
 */
package com.mivorio.dev660523.app806587;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView that can resize itself to keep the drawable's aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * Set by flag bit 1; when it is set alone, onMeasure keeps the given width and computes the
     * height.
     */
    private final boolean widthFromHeight;
    private final boolean heightFromWidth;

    /**
     * Id of an ancestor whose size, scaled by the two ratios below, caps the available box;
     * View.NO_ID turns this off.
     */
    private final int ratioParentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The array is tied to the framework's styled-attribute storage and is recycled once all
        // values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 of aspectFlags makes the height follow the width and bit 2 makes the width follow
        // the height; value 3 sets both and fits the drawable inside the available box.
        widthFromHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 1) == 1;
        heightFromWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectFlags, 0) & 2) == 2;
        ratioParentId = a.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wPad = getPaddingLeft() + getPaddingRight();
        int hPad = getPaddingTop() + getPaddingBottom();

        double maxWidth =  MeasureSpec.getSize(widthMeasureSpec) - wPad;
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec)- hPad;

        // Try to account for parent aspect ratios
        if (ratioParentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
            for (View parent = (View) getParent(); parent != null; parent = (View) parent.getParent()) {
                if (parent.getId() == ratioParentId) {
                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                    if (params != null) {
                        // A positive layout size is used directly; MATCH_PARENT and WRAP_CONTENT
                        // are negative, so the measured size is used instead, e.g. width 400,
                        // widthRatio 0.5, padding 20 gives 180.
                        double parentWidth = (params.width > 0 ? params.width * widthRatio : parent.getMeasuredWidth() * widthRatio) - wPad;
                        double parentHeight = (params.height > 0 ? params.height * heightRatio : parent.getMeasuredHeight() * heightRatio) - hPad;

                        // The ancestor can only shrink the box; a non-positive result is ignored.
                        if (parentWidth > 0 && maxWidth > parentWidth)
                            maxWidth = parentWidth;
                        if (parentHeight > 0 && maxHeight > parentHeight)
                            maxHeight = parentHeight;
                    }
                    // Only the nearest ancestor with the matching id is used.
                    break;
                }
            }
        }

        Drawable d = getDrawable();

        if (d != null) {

            if (widthFromHeight && heightFromWidth) {
                // Scale the drawable to fit the available space while keeping its aspect ratio

                double matchWidth = d.getIntrinsicWidth();
                double matchHeight = d.getIntrinsicHeight();

                if (matchWidth > 0 && matchHeight > 0) {

                    // One scale for both sides keeps the proportions, e.g. box 300x400 and
                    // drawable 100x50 give min(3, 8) = 3, so 300x150.
                    double ratio = Math.min(Math.abs(maxWidth / matchWidth), Math.abs(maxHeight / matchHeight));

                    // Adding 0.5 before the int cast rounds to the nearest pixel.
                    int newWidth = (int) (ratio * matchWidth + 0.5);
                    int newHeight = (int) (ratio * matchHeight + 0.5);

                    super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth + wPad, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(newHeight + hPad, MeasureSpec.EXACTLY));
                    // Returning here keeps the fallback super.onMeasure from measuring a second
                    // time.
                    return;
                }
            } else if (widthFromHeight) {
                // Derive the height from the available width to maintain aspect ratio
                final double matchWidth = d.getIntrinsicWidth();

                // Drawables with no intrinsic size report -1, so they skip to the default
                // measuring.
                if (matchWidth > 0) {
                    final double matchHeight = d.getIntrinsicHeight();
                    // E.g. maxWidth 300 and a 200x100 drawable give a height of 150.
                    int resultHeight = (int) (0.5 + maxWidth * matchHeight/matchWidth);

                    // The width spec passes through unchanged; only the height is forced exact.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resultHeight + hPad, MeasureSpec.EXACTLY));
                    return;
                }

            } else if (heightFromWidth) {
                // Derive the width from the available height to maintain aspect ratio
                final double matchHeight = d.getIntrinsicHeight();
                if (matchHeight > 0) {
                    final double matchWidth = d.getIntrinsicWidth();
                    // E.g. maxHeight 200 and a 100x50 drawable give a width of 400.
                    int resultWidth = (int) (0.5 + maxHeight * matchWidth/matchHeight);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(resultWidth + wPad, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
            }
        }

        // Reached with no drawable, an unusable intrinsic size, or neither flag set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
