package app.core;

import java.io.File;

/**
 * One file to download: its URL, the name it is saved under and the folder it is saved in.
 */
public class DownloadRequest {
    private final String name;
    private final String url;
    private final File dir;

    private DownloadRequest(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
        this.dir = builder.dir;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public File getDir() {
        return dir;
    }

    public static class Builder {
        private String name;
        private String url;
        private File dir;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder dir(File dir) {
            this.dir = dir;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
