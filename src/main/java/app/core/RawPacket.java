/*
 * Type-2 packet pairing an integer tag with a byte payload. Its fields are public, and the payload
 * array is stored and returned without copying.
 */
package app.core;

/**
 * Raw binary data packet
 */
public class RawPacket extends Packet {
    public int tag;
    public byte[] payload;

    public RawPacket(int tag, byte[] payload) {
        super(2);
        this.tag = tag;
        this.payload = payload;
    }

    public int getTag() {
        return this.tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setPayload(byte[] data) {
        this.payload = data;
    }
}
