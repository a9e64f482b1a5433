/*
 * Converts money amounts between fen and yuan, at 100 fen to the yuan, using BigDecimal
 * arithmetic. Two private string helpers then normalise the decimal text: formatWith2Decimal pads
 * or cuts the text to two places, and formatWithoutDecimal drops everything from the dot on.
 * Results are cut short, never rounded.
 */
package com.lornenix.ui.tools.others;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 单位转换<br/>分/元转换
 */
public class AmountFormat {
	
	/**
	 * 分转元，只保留整数部分
	 */
	public static String fromFenToYuanInteger(long fen) {
		BigDecimal bdFen = new BigDecimal(Long.toString(fen));
		BigDecimal bdYuan = new BigDecimal(Float.toString(100));
		// divideToIntegralValue discards the fraction, so 12399 fen gives "123".
		String result = bdFen.divideToIntegralValue(bdYuan).toPlainString();
		
		result = formatWithoutDecimal(result);
		return result;
	}
	
	/**
	 * 分转元
	 */
	public static String fromFenToYuan(long fen) {
		BigDecimal bdFen = new BigDecimal(Long.toString(fen));
		BigDecimal bdYuan = new BigDecimal(Float.toString(100));
		// The division is exact, so 12345 gives "123.45" and 100 gives "1", which
		// formatWith2Decimal then pads to "1.00".
		String result = bdFen.divide(bdYuan).toPlainString();
		
		result = formatWith2Decimal(result);
		return result;
	}
	
	public static String formatFenToYuan(long fen) {
		String value = fromFenToYuan(fen);
		int removeIndex = -1;
		
		// strip trailing zeros and a trailing dot
		int index = value.length() - 1;
		int dotIndex = value.indexOf(".");
		// The value always has a dot, because formatWith2Decimal added one. Stopping at dotIndex
		// keeps the zeros of the integer part: "1000.00" becomes "1000" and "123.40" becomes
		// "123.4".
		while(index >= dotIndex) {
			if(value.charAt(index) == '0' || value.charAt(index) == '.') {
				removeIndex = index;
			} else {
				break;
			}
			index--;
		}
		if(removeIndex > -1) {
			value = value.substring(0, removeIndex);
		}
		return value;
	}
	
	
	/**
	 * 元转分
	 */
	public static String fromYuanToFen(float yuan) {
		BigDecimal bdYuan = new BigDecimal(Float.toString(yuan));
		BigDecimal bdFen = new BigDecimal(Float.toString(100));
		// For 1.23f this multiplies "1.23" by "100.0" to get "123.000", which is cut to "123.00"
		// and then to "123".
		String result = bdYuan.multiply(bdFen).toPlainString();
		
		result = formatWith2Decimal(result);
		
		result = formatWithoutDecimal(result);
		return result;
	}
	
	/**
	 * 元转分
	 */
	public static long fromYuanToFen(String yuan) {
		long fen = 0l;
		if(!TextUtils.isEmpty(yuan)) {
			try {
				// Text that BigDecimal or parseLong rejects, including a result outside the long
				// range, leaves fen at 0. For example, "12.345" gives 1234.
				fen = Long.parseLong(formatWithoutDecimal(new BigDecimal(yuan.trim()).multiply(new BigDecimal(100)).toPlainString()));
			} catch(NumberFormatException nfe) {}
		}
		return fen;
	}
	
	/**
	 * 传入值如果有小数点，截取到2位小数<br/>
	 * 没有小数点补位2位小数<br/>
	 * 否则原样返回
	 */
	private static String formatWith2Decimal(String value) {
		if(TextUtils.isEmpty(value)) {
			value = "0.00";
		} else {
			int dotIndex = value.lastIndexOf(".");
			int len = value.length();
			if(dotIndex == -1) {
				value += ".00";
			} else if(len - dotIndex == 2)	{
				value += "0";
			} else if(len - dotIndex > 3) {
				value = value.substring(0, dotIndex + 3);
			}
		}
		return value;
	}
	
	/**
	 * 传入值如果有小数点，截取到小数点整数位<br/>
	 * 否则原样返回
	 */
	private static String formatWithoutDecimal(String value) {
		if(TextUtils.isEmpty(value)) {
			value = "0";
		} else {
			int index = value.lastIndexOf(".");
			if(index > -1) {
				value = value.substring(0, index);
			}
		}
		return value;
	}
	
}
