/*
 * Turns a Payload into a length-prefixed frame through PackageData, and back again. Decoding only
 * recognises cmd 1 with scmd 0x13 or 0x14 and returns null for anything else.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @說明: 編解碼 
 */
public class PacketCodec {
	
	/**
	 * 編碼
	 */
	public static <T extends Payload> byte[] encode(T obj) throws Exception {
		if(obj == null) throw new Exception("obj must not be empty");
		PackageData  newPak = new PackageData(obj.getCmd(),obj.getScmd(),obj.toBytes()!=null?obj.toBytes():null);
		return newPak.toBytes();
	}
	
	/**
	 * 解碼
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Payload> T decode(byte[] bytes) {
		if(bytes==null) return null;
		if(bytes.length<4) return null;
		ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		int pakLen = bb.getInt();
		// Returns null when fewer bytes follow than the prefix claims; extra trailing bytes are
		// ignored.
		if(bytes.length-4<pakLen) return null;
		// A negative length passes the check above, so it is rejected here.
		if(pakLen<0) return null;
		byte[] content = new byte[pakLen];
    	bb.get(content, 0, pakLen);
    	PackageData pakData = new PackageData(content);
    	return (T) parsePackage(pakData);
	}
	
	
	/**
	 * 把PackageData變成Payload
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Payload> T parsePackage(PackageData permpak) {
		if(permpak==null) return null;
		switch (permpak.getCmd()) {
		case 1:
			switch (permpak.getScmd()) {
			case 0X13:
				return (T) new FlagStringPacket(permpak.getContent());
			//登入回射包
			case 0X14:
				return (T) new LoginEchoPing(permpak.getContent());
			// Unknown scmds, including EmptyPacket's 18, decode to null.
			default:
				return null;
			}
		default:
			return null;
		}

	}
	
}
