/*
 * Formats byte counts as megabyte strings and turns hex text into bytes.
 */
package app.core;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.WeakHashMap;

public class FormatUtils {

	private static WeakHashMap<String,SoftReference<String>> stringCache = new WeakHashMap<String,SoftReference<String>>();
	public static String formatMegabytes(long filesize) {
		DecimalFormat decimalFormat=(DecimalFormat)DecimalFormat.getInstance(Locale.US);
		decimalFormat.applyPattern("#.#");
		// Divides by 1024 twice, so 1572864 bytes gives 1.5 and prints "1.5MB", while 1048576
		// prints "1MB" because "#.#" drops a zero fraction; Locale.US keeps a point separator.
		double file_mb = filesize / 1024.0;
		file_mb /= 1024.0;
		final String file_mb_format = decimalFormat.format(file_mb);
		return file_mb_format + "MB";
	}


	public static byte[] hexToBytes(String str) {
        char[] hexArray=str.toCharArray();
        byte[] returnArray = new byte[hexArray.length / 2];
        int temp, j=0;
        for(int i = 0; i < returnArray.length; i++) {
            temp = (Character.digit(hexArray[j++], 16) << 4);
            temp |= Character.digit(hexArray[j++], 16);
            // Two digits pair into 0..255, and values above 127 shift into byte range, so "ff"
            // gives 255 and then -1.
            if (temp > 127)
                temp -= 256;
            returnArray[i] = (byte) temp;
        }
        return returnArray;
    }

}
