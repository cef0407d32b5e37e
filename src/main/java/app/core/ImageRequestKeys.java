/*
 * Package-private string constants with no methods. Each value equals its field name, except
 * cachedValueFound, whose value is written in snake_case.
 */
package app.core;

class ImageRequestKeys {
  static final String isFinal = "isFinal";
  static final String cachedValueFound = "cached_value_found";
  static final String bitmapSize = "bitmapSize";

  // Constants for the image encoded info
  static final String requestedImageSize = "requestedImageSize";
  static final String sampleSize = "sampleSize";
  static final String imageFormat = "imageFormat";
  static final String encodedImageSize = "encodedImageSize";
  static final String imageType = "imageType";
  static final String hasGoodQuality = "hasGoodQuality";
}
