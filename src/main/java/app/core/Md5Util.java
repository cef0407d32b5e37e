/*
 * Hashes a string with MD5 and returns the digest as lowercase hex: 32 characters for the 16-byte
 * digest, or null for null input.
 */
package app.core;

/**
 * MD5工具类。
 * 
 */
public class Md5Util {
	
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
		'e', 'f' };
	
	public static String md5(String s) {
		if(s == null) 
			return null;
		
	    try {
	        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
	        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
	        // that charset.
	        md.update(s.getBytes());
	        return new String(toHexChars(md.digest()));
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	    
	}
	
	protected static char[] toHexChars( byte[] input )
   {
      int length = input.length;
      // Two hex characters per byte.
      char[] buffer = new char[length << 1];
      int index = 0;
      for (int i = 0; i < length; ++i)
      {
         // High nibble first, e.g. byte 0x3F becomes '3' then 'f'. Masking before the shift keeps
         // negative bytes in the range 0 to 15.
         buffer[index++] = HEX_DIGITS[(input[i] & 0xF0) >>> 4];
         buffer[index++] = HEX_DIGITS[input[i] & 0x0F];
      }
      return buffer;
   }
	
}
