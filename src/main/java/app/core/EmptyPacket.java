/*
 * Payload with cmd 1, scmd 18 whose toBytes yields null, so it encodes as a header-only frame.
 */
package app.core;

/**
 * @說明: 空的包
 */
public class EmptyPacket extends Payload {

	@Override
	public short getCmd() {
		return 0X01;
	}

	@Override
	public short getScmd() {
		return 18;
	}

	@Override
	public byte[] toBytes() {
		return null;
	}

}
