/*
 * Login ping payload for cmd 1, scmd 0x14 carrying a sequence number, a timestamp and an idc
 * value. It is built from fields, or decoded from and encoded to a fixed 12-byte little-endian
 * body, which is the form PacketCodec dispatches to.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @說明: 登入ping封包
 */
public class LoginEchoPing extends Payload{
	//序號
	private short seq;  
	//時間戳
	private long timestamp;
	private short idc;
	
	
	
	public short getSeq() {
		return seq;
	}

	public void setSeq(short seq) {
		this.seq = seq;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public short getIdc() {
		return idc;
	}

	public void setIdc(short idc) {
		this.idc = idc;
	}

	//包的長度
	private static int byteSize(){
		// 2-byte seq + 8-byte timestamp + 2-byte idc = 12 bytes.
		return 12;
	}
	
	//new一個
	public LoginEchoPing(short seq,long timestamp,short idc){
		this.seq = seq;
		this.timestamp = timestamp;
		this.idc = idc;
	}
	
	//二進制來new一個
	public LoginEchoPing(byte[] buff){
		// A body of any other length leaves all three fields at zero instead of throwing.
		if(buff.length!=LoginEchoPing.byteSize()) return;
		ByteBuffer bb = ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN);
		this.seq = bb.getShort();
		this.timestamp = bb.getLong();
		this.idc = bb.getShort();
	}
	
	@Override
	public String toString() {
		return "LoginEchoPing [seq=" + seq + ", timestamp=" + timestamp
				+ ", idc=" + idc + "]";
	}

	/**
	 * 獲取二進制
	 */
	@Override
	public byte[] toBytes() {
		 // Fields are written in the same order the byte constructor reads them.
		 ByteBuffer   bb = ByteBuffer.allocate(LoginEchoPing.byteSize()).order(ByteOrder.LITTLE_ENDIAN); 
		 bb.clear();
		 bb.putShort(this.seq);
		 bb.putLong(this.timestamp);
		 bb.putShort(this.idc);
		 return bb.array();
	}

	@Override
	public short getCmd() {
		return 0X01;
	}

	@Override
	public short getScmd() {
		return 0X14;
	}

}
