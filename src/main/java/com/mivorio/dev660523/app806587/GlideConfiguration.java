package com.mivorio.dev660523.app806587;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(GlideBuilder builder) {
        // Prefers 32-bit ARGB_8888 decoding: four bytes per pixel, full alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
