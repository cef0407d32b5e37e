package app.core;

import com.quavivik.hsinterface.imageloader.IHSImageUriConvert;

/**
 * The converter used when a caller gives none: uris are loaded as they are.
 */
public class DefaultImageUriConvert implements IHSImageUriConvert {
}
