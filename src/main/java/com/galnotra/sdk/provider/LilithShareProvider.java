package com.galnotra.sdk.provider;

import androidx.core.content.FileProvider;

/**
 * Content URIs for the files the game shares (authority "<package>.lilith_file_provider",
 * roots in res/xml/lilith_file_provider_paths.xml).
 */
public class LilithShareProvider extends FileProvider {
}
