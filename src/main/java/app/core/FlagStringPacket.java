/*
 * Read-only payload for cmd 1, scmd 0x13 holding a flag byte and a length-prefixed text; it is
 * decoded from bytes and never re-encoded.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @說明: 帶標誌和文字的包
 */
public class FlagStringPacket extends Payload{
		        
		      boolean flag;
		      
		      String text;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
		
		public FlagStringPacket(byte[] buff){
			if(buff==null) return;
			if(buff.length<3) return;
			ByteBuffer bb = ByteBuffer.wrap(buff).order(ByteOrder.LITTLE_ENDIAN);
			this.flag = bb.get()==0?false:true;
			short msgLength = bb.getShort();
			// Layout is 1 flag byte, a little-endian short length, then the text; e.g. 01 05 00
			// plus five bytes needs a total of 8, otherwise flag stays set and text stays null.
			if(buff.length!=msgLength+3) return;
			if(msgLength>0){
				byte[] txt = new byte[msgLength];
				bb.get(txt, 0, msgLength);
				this.text  = new String(txt);
			}
		}

		@Override
		public short getCmd() {
			return 0X01;
		}

		@Override
		public short getScmd() {
			return 0X13;
		}

		/**
		 * 不生成二進制，返回null
		 */
		@Override
		public byte[] toBytes() {
			return null;
		}

}
