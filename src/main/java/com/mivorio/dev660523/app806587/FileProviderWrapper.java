package com.mivorio.dev660523.app806587;

import android.support.v4.content.FileProvider;

/**
 * A wrapper around the support FileProvider.
 */
public class FileProviderWrapper extends FileProvider {
}
