/*
 * Holds a cmd/scmd header and an optional content body, and converts it to and from the
 * little-endian wire form. The byte constructor expects input with the 4-byte length prefix
 * already stripped, which is how PacketCodec.decode feeds it.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * @說明: 資訊包
 */
public class PackageData {
	
	short cmd;
	
	short scmd;
	
	byte[] content;

	public short getCmd() {
		return cmd;
	}

	public void setCmd(short cmd) {
		this.cmd = cmd;
	}

	public short getScmd() {
		return scmd;
	}

	public void setScmd(short scmd) {
		this.scmd = scmd;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	
	@Override
	public String toString() {
		return "HJProtoPackageData [cmd=" + cmd + ", scmd=" + scmd
				+ ", content=" + Arrays.toString(content) + "]";
	}

	/**
	 * 構造函數
	 */
	public PackageData(short cmd,short scmd,byte[] content){
		this.cmd = cmd;
		this.scmd = scmd;
		this.content = content;
	}
	
	
	
	//直接從二進制轉成包
	public PackageData(byte[] buff){
		
			int buffLen = buff.length;
			// Under 4 bytes, cmd and scmd stay 0 and content stays null.
			if (buffLen >= 4) {
				ByteBuffer bb = ByteBuffer.wrap(buff).order(
						ByteOrder.LITTLE_ENDIAN);
				this.cmd = bb.getShort();
				this.scmd = bb.getShort();
				if (buffLen > 4) {
					byte[] con = new byte[buffLen - 4];
					bb.get(con, 0, buffLen - 4);
					this.content = con;
				} else {
					this.content = null;
				}
			}
		
	}
	
	
	/**
	 * 獲取二進制
	 */
	public byte[] toBytes() {
		int cLen = this.content != null ? this.content.length : 0;
		ByteBuffer bb = ByteBuffer.allocate(cLen + 8).order(
				ByteOrder.LITTLE_ENDIAN);
		bb.clear();
		// The prefix counts cmd, scmd and content but not itself: 12 content bytes give prefix 16
		// and a 20-byte array.
		bb.putInt(cLen + 4);
		bb.putShort(this.cmd);
		bb.putShort(this.scmd);
		if (cLen > 0) {
			bb.put(this.content);
		}
		return bb.array();
	}

}
