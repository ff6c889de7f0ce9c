package com.torretra.dorlalix.ui.circle;

/**
 * Placeholder type of ImagePagerActivity's imageLoader field, which is only ever set to null;
 * the pictures themselves are loaded with Universal Image Loader's ImageLoader.
 */
public class ImageLoader {
}
