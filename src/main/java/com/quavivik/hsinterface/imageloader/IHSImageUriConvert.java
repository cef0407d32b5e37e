package com.quavivik.hsinterface.imageloader;

/**
 * Turns the uri an image is asked for into the one an image loader loads; handed to the loaders
 * beside each request.
 */
public interface IHSImageUriConvert {
}
