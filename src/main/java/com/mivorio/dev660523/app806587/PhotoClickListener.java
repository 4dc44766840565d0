/*
 * Callback the photo index uses to report which position was tapped.
 */
package com.mivorio.dev660523.app806587;

/**
 * Told which adapter position of the photo index was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
