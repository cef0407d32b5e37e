/*
 * A type-1 packet carrying one frame's bytes, with width, height and a frame index. The
 * constructors differ in whether they set width and flags, and setters can change any of these
 * fields afterwards.
 */
package app.core;

public class FramePacket extends Packet {
    /**
     * Package-private fields, readable directly from other app.core classes.
     */
    byte[] data;
    int frameIndex;
    int height;
    int width;

    public FramePacket(int width, int height, int index, byte[] data) {
        // Type 1 equals Packet.TYPE_FRAME; every constructor passes it.
        super(1);
        this.width = width;
        this.height = height;
        this.frameIndex = index;
        this.data = data;
    }

    public FramePacket(int width, int height, int index, byte[] data, int flags) {
        super(1);
        this.width = width;
        this.height = height;
        this.frameIndex = index;
        this.data = data;
        // Assigned after super(1), replacing Packet's default of 0.
        this.flags = flags;
    }

    public FramePacket(int height, int index, byte[] data, int flags) {
        super(1);
        // width keeps its current value
        this.width = width;
        this.height = height;
        this.frameIndex = index;
        this.data = data;
        this.flags = flags;
    }

    public FramePacket(int height, int index, byte[] data) {
        super(1);
        // Width is never assigned here, so it stays 0 until setWidth is called; flags also stays
        // 0.
        this.height = height;
        this.frameIndex = index;
        this.data = data;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through it change the packet.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public void setFrameIndex(int idx) {
        this.frameIndex = idx;
    }
}
