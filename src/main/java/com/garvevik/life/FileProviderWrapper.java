package com.garvevik.life;

import android.support.v4.content.FileProvider;

/**
 * Wrapper for FileProvider support library subclass
 */
public class FileProviderWrapper extends FileProvider {
}
