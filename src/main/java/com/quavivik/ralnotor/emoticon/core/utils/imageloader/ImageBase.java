package com.quavivik.ralnotor.emoticon.core.utils.imageloader;

/**
 * Where an emoticon image comes from, told by its uri's scheme.
 */
public class ImageBase {

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String prefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.prefix = scheme + "://";
        }

        /** The uri of the path in this scheme, e.g. DRAWABLE: "drawable://icon_name". */
        public String toUri(String path) {
            return this == UNKNOWN ? path : prefix + path;
        }

        /** The path of a uri in this scheme. */
        public String crop(String uri) {
            return uri != null && uri.startsWith(prefix) ? uri.substring(prefix.length()) : uri;
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && uri.startsWith(scheme.prefix)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
