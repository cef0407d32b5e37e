/*
 * Static helpers that turn counts and amounts into display strings. Counts from ten thousand up
 * are scaled down through the wan resource, counts from a thousand up through the thousand
 * resources, and decimals are padded or cut to fixed places. The methods share no state.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.core.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtils {

	/**
	 * 格式化数字
	 * 数字<1万，原样显示
	 * 数字>=1万，以1.1万，6.4万这样的格式显示
	 * 
	 */
	public static String formatWanCount(Context pContext,int count){
		// Integer division makes this true only from 10000 up. For example, 15000 formats to
		// "1.50" and drops one zero to give "1.5", while 20000 gives "2.00" and drops ".00" to
		// give "2".
		if ((count / 10000) >= 1) {
			DecimalFormat df = new DecimalFormat("0.00");  
			String num=df.format(count / 10000.0);
			if(num.endsWith("00")){
				num=num.substring(0, num.length()-3);
			}else if(num.endsWith("0")){
				num=num.substring(0, num.length()-1);
			}
			return String.format(pContext.getString(R.string.cc_core_format_wan), num);
		} else {
			return String.valueOf(count);
		}
	}

	/**
	 * 格式化数字
	 * 数字<1万，原样显示
	 * 数字>=1万，以1.1万，6.4万这样的格式显示
	 * 
	 */
	public static String formatFloatWanCount(Context pContext,float count){
		// Below 10000 the float is printed as is, so 500f comes back as "500.0".
		if ((count / 10000) >= 1) {
			DecimalFormat df = new DecimalFormat("0.00");
			String num=df.format(count / 10000.0);
			if(num.endsWith("00")){
				num=num.substring(0, num.length()-3);
			}else if(num.endsWith("0")){
				num=num.substring(0, num.length()-1);
			}
			return String.format(pContext.getString(R.string.cc_core_format_wan), num);
		} else {
			return String.valueOf(count);
		}
	}
	
	
	/**
	 * 格式化数字
	 * 数字<1万，原样显示
	 * 数字>=1万，以1.1万，6.4万这样的格式显示
	 * 
	 */
	public static String formatLongWanCount(Context pContext,long count){
		// Any exception while formatting falls back to the plain number.
		try {
			if ((count / 10000) >= 1) {
				DecimalFormat df = new DecimalFormat("0.00");  
				String num=df.format(count / 10000.0);
				if(num.endsWith("00")){
					num=num.substring(0, num.length()-3);
				}else if(num.endsWith("0")){
					num=num.substring(0, num.length()-1);
				}
				return String.format(pContext.getString(R.string.cc_core_format_wan), num);
			} else {
				return String.valueOf(count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return String.valueOf(count);
		}
	}
	
	/**
	 * 保留两位小数
	 * 不足的补0
	 */
	public static String formatDecimalTwoPlaces(double pDbNum) {
		// String.format uses the default locale, so the separator may be a comma.
		String strNum = String.format("%.2f", pDbNum);
		return strNum.toString();
	}
	
	/**
	 * 不足两位小数补0
	 */
	public static String padTwoDecimals(String pStrNum) {
		// 如果小数中有.但是却没位数
		if (pStrNum.contains(".")) {
			if (pStrNum.endsWith(".")) {
				pStrNum += "00";
			} else if (pStrNum.length() == (pStrNum.indexOf(".") + 2)) {
				// With one digit after the point, "3.5" has length 3, which equals indexOf + 2, so
				// it becomes "3.50".
				pStrNum += "0";
			}
		}else {
			// Empty input stays empty. pStrNum must not be null because contains is called on it
			// first.
			if (!TextUtils.isEmpty(pStrNum)) {
				pStrNum += ".00";
			}
		}
		return pStrNum;
		
	}
	
	/**
	 * 整数去掉小数部分，否则截取到小数点后一位
	 */
	public static String trimDecimal(double pDbNum) {
		// Cuts rather than rounds: 3.75 gives "3.7", while 4.0 gives "4".
		if (pDbNum % 1 != 0) {
			String numStr = String.valueOf(pDbNum);
			return numStr.substring(0, numStr.indexOf(".") + 2);
		}
		return String.valueOf((long) pDbNum);
	}
	
	/**
	 * 格式化数字
	 * 数字<1000，原样显示
	 * 1000<=数字<10000, 以1.1k, 5.2k这样的格式显示
	 * 10000<=数字, 以10k,15k这样的格式显示
	 * 
	 */
	public static String formatThousandCount(Context pContext,int count){
		// <=0,显示为0
		if (count <= 0) {
			return "0";
		}
		
		// 数据<1000
		if (count < 1000) {
			return String.valueOf(count);
		}
		
		// 1000<=数字<10000
		if (count < 10000) {
			// 整千直接显示
			if (count % 1000 == 0) {
				return pContext.getResources().getString(R.string.cc_core_format_thousand, String.valueOf(count / 1000));
			}
			
			// 保留一位小数，末尾为0时去掉小数部分
			BigDecimal decimal = new BigDecimal(String.valueOf(count)).divide(new BigDecimal("1000"), 1, BigDecimal.ROUND_HALF_UP);
			String toString = decimal.toString();
			// Rounds half up to one place. For example, 1950 becomes 2.0 and drops ".0" to give
			// "2", while 1540 gives "1.5".
			if (toString.endsWith("0")) {
				toString = toString.substring(0, toString.length() - 2);
			}
			
			return pContext.getResources().getString(R.string.cc_core_format_thousand, toString);
		}
		
		// 10000<=数字<=99000
		if (count <= 99000) {
			// 收起小数点后面的位数
			BigDecimal decimal = new BigDecimal(String.valueOf(count)).divide(new BigDecimal("1000"), 0, BigDecimal.ROUND_HALF_UP);
			// Rounds half up to whole thousands, so 10500 shows 11; anything above 99000 gets the
			// fixed max text instead.
			return pContext.getResources().getString(R.string.cc_core_format_thousand, decimal.toString());
		}
		
		// 99000<数字, 固定显示上限文案
		return pContext.getResources().getString(R.string.cc_core_format_thousand_max);
	}
}
