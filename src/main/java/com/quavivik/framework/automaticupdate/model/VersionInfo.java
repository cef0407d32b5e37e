package com.quavivik.framework.automaticupdate.model;

import java.io.Serializable;

/**
 * The upgrade server's answer to a version check: status 0 with the newest version in data, whose
 * ver is 0 when the asking version is the newest.
 */
public class VersionInfo implements Serializable {

    public int status;

    public String message;

    public Data data;

    public static class Data implements Serializable {

        /**
         * Version code of the newest version.
         */
        public int ver;

        /**
         * A forced upgrade can't be put off: the app can't be used on an older version.
         */
        public boolean isForceUpgrade;

        public String title;

        public String description;

        public String downloadUrl;
    }
}
