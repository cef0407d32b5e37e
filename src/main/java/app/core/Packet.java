/*
 * Base packet holding an integer type and flags. Subclasses fix the type in their constructors:
 * FramePacket uses 1 and RawPacket uses 2.
 */
package app.core;

public class Packet {
    public static final int TYPE_FRAME = 1;
    public static final int TYPE_RAW = 2;
    public static final int TYPE_HEADER = 0;
    /**
     * Shares its value with TYPE_FRAME, and TYPE_BINARY shares its value with TYPE_RAW. Values 1
     * and 2 therefore each have two names, and the type alone can't tell the paired names apart.
     */
    public static final int TYPE_DATA_FRAME  = 1;
    public static final int TYPE_BINARY = 2;

    int type;
    int flags = 0;

    public Packet(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
