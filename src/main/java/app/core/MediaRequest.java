/*
 * Describes a named media request with an optional list of sized image items and an animated flag,
 * and gives it value equality over all three. Instances come only from the Builder, through
 * builder(name) or parse(str), and parse gives a request with no items and the flag off. The items
 * list stays null until addItem is first called.
 */
package app.core;

import com.facebook.common.internal.Objects;
import javax.annotation.concurrent.Immutable;

import android.support.annotation.Nullable;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Immutable
public final class MediaRequest {
    private final String name;
    @Nullable
    private final List<ImageItem> items;
    private final boolean animated;

    private MediaRequest(Builder builder) {
        name = builder.name;
        // items is null when addItem was never called; getItems then returns null, and equals
        // treats two null lists as equal.
        items = builder.items;
        animated = builder.animated;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public List<ImageItem> getItems() {
        return items;
    }

    public boolean isAnimated() {
        return animated;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof rejects null and other types; the fields are then compared with
        // Objects.equal, which accepts nulls.
        if (!(obj instanceof MediaRequest)) {
            return false;
        }
        MediaRequest request = (MediaRequest) obj;
        return Objects.equal(name, request.name) &&
                animated == request.animated &&
                Objects.equal(items, request.items);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, animated, items);
    }

    @Override
    public String toString() {
        // A null Locale means no localization; e.g. name "cover", not animated and no items gives
        // "cover-false-null".
        return String.format((Locale) null, "%s-%b-%s", name, animated, items);
    }

    /**
     * 根据名称创建 MediaRequest，名称为空时返回 null
     */
    @Nullable
    public static MediaRequest parse(@Nullable String str) {
        if (str == null || str.isEmpty()) {
            return null;
        }
        return MediaRequest.builder(str)
                .build();
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static class Builder {
        private final String name;
        private List<ImageItem> items;
        /**
         * Defaults to not animated unless setAnimated is called.
         */
        private boolean animated = false;

        private Builder(String name) {
            this.name = name;
        }

        public Builder addItem(Uri uri, int width, int height) {
            // The list is created lazily, so a builder with no addItem calls yields null items.
            if (items == null) {
                items = new ArrayList<>();
            }
            // Items keep insertion order, and that order counts in equals.
            items.add(new ImageItem(uri, width, height));
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public MediaRequest build() {
            return new MediaRequest(this);
        }
    }

    public static final class ImageItem {
        private final Uri uri;
        private final int width;
        private final int height;

        public ImageItem(Uri uri, int width, int height) {
            this.uri = uri;
            this.width = width;
            this.height = height;
        }

        public Uri getUri() {
            return uri;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ImageItem)) {
                return false;
            }
            ImageItem item = (ImageItem) obj;
            return Objects.equal(uri, item.uri) &&
                    width == item.width &&
                    height == item.height;
        }

        @Override
        public int hashCode() {
            // Combines the fields with a multiplier of 31: a uri hash of 7, width 2 and height 3
            // gives (7*31+2)*31+3 = 6792.
            int hashCode = uri.hashCode();
            hashCode = 31 * hashCode + width;
            hashCode = 31 * hashCode + height;
            return hashCode;
        }

        @Override
        public String toString() {
            // Prints width x height followed by the uri, e.g. "640x480 " and then the uri.
            return String.format((Locale) null, "%dx%d %s", width, height, uri);
        }
    }
}
