// Stand-in for the Weibo share SDK (not served): the identifier each share object carries.
package app.core;

import java.util.UUID;

public class MediaIdGenerator {

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
