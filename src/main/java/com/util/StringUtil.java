/*
 * String helpers with no shared state. They map short codes to display names, convert strings to
 * hex and back through a named charset, and check the format of numbers, IP and MAC addresses,
 * dotted times and a nine-digit wireless code. HexStringToFormatCode depends on hexStringToBytes,
 * which depends on toByte.
 */
package com.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public class StringUtil {
	/**
	 * 获取对应名称
     */
	public static List<String> matchLocalStr(List<String> inShortList, String[] outShortArr, String[] outLocalArr, long devType){
		String de2risFlag = ""; // 对于MAX100面板来用 输入模块中防区类型差异的标记
		List<String> localList = new ArrayList<>();
		// Null or empty codes are skipped, so the output can be shorter than the input. Each
		// remaining code takes the name at the first matching index of outShortArr, or "unknown"
		// when none matches.
		for (int i=0; i < inShortList.size(); i++){
			String shortStr = inShortList.get(i);
			if (!TextUtils.isEmpty(shortStr)) {
				int j=0;
				for (j=0; j < outShortArr.length; j++) {
					if (shortStr.equals(outShortArr[j])) {
						// On panels that DeviceUtil.checkIsMaxPanel accepts, the first "DE" in a
						// call gets the suffix " 1" and every later one " 2". For inputs DE, DE,
						// DE the names end in 1, 2, 2.
						if(DeviceUtil.checkIsMaxPanel(devType)) { // MAX100面板板楼
							// MXP-CS-XS 防区类型 DE 探测 变成1 2
							if("DE".equals(shortStr)) {
								if("true".equals(de2risFlag)) {
									localList.add(outLocalArr[j] + " 2");
								} else {
									localList.add(outLocalArr[j] + " 1");
									de2risFlag = "true";
								}
							} else {
								localList.add(outLocalArr[j]);
							}
						}else {
							localList.add(outLocalArr[j]);
						}
						break;
					}
				}
				// j reaches the array length only when the loop ran out without a break.
				if (j == outShortArr.length) {
					localList.add("unknown");
				}
			}
		}
		return localList;
	}

	/**
	 * 16进制指定编码转码
     */
	public static String toCodeFormatHexStr(String str, String charsetName) {
		if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(charsetName)) {
			StringBuilder sb = new StringBuilder();
			byte[] buff = null;

			try {
				buff = str.getBytes(charsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}

			for (int i = 0; i < buff.length; ++i) {
				// Bytes are zero-padded to two digits: 0x0A gives "0A", while 0x4A gives "4A".
				sb.append(String.format("%02X", buff[i] & 0xFF));
			}
			return sb.toString().toUpperCase();
		}
		return null;
	}

	public static byte[] hexStringToBytes(String hexString) {
		// A trailing odd character is dropped by the integer division. Each pair becomes one byte
		// with the high nibble first, so "4A" gives 0x4A. Expects upper-case hex digits only.
		int len = (hexString.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hexString.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}

		return result;
	}


	private static byte toByte(char c) {
		// The character's index in the digit string is its nibble value. Lower-case letters are
		// not in that string, so they give -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}


	/**
	 * 16进制字符串转指定编码
     */
	public static String HexStringToFormatCode(String hexStr, String charSete) {
			// An empty hex string or charset returns null, and so does an unsupported charset
			// after its stack trace is printed.
			if(TextUtils.isEmpty(hexStr) || TextUtils.isEmpty(charSete)) {
			return null;
			}
			String result = null;
			byte[] prefix = StringUtil.hexStringToBytes(hexStr);
			try {
			result = new String(prefix, charSete);
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}
			return result;
	}

	/**
	 * 返回非负数的指定范围
     */
	public static boolean isRegNumVal(String regStr, int min, int max) {
		// An empty string matches [0-9]* but parseInt throws on it, so the result is false. Digit
		// runs too long for an int and negative numbers also give false.
		Pattern pattern  = Pattern.compile("[0-9]*"); 
		if(pattern.matcher(regStr).matches()) {
			try {
				int val = Integer.parseInt(regStr);
				return (val >= min && val <= max);
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * 传ip按照主机上网网址的格式
	 */
	public static boolean isIp(String ipAddr) {
	   Pattern ipPattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
	   return ipPattern.matcher(ipAddr).matches();
	}
	
	/**
	 * 判断mac地址的格式是否正确
	 */
	public static boolean isMac(String macStr) {
		// Six colon-separated hex pairs in either case; dashes are not accepted.
		Pattern macPattern = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");
		return macPattern.matcher(macStr).matches();
	}
	
	/**
	 * 转换时间格式：2018.11.10.23.16.12 类型时间格式转成2018-11-10 23:16:12
	 */
	public static String formatDateTime(String localTime) {
		// Only a 19-character string that splits into exactly six dot-separated parts is rebuilt.
		// Anything else, null included, is returned unchanged.
		if(localTime != null && localTime.length() == 19) {
			String[] timeFormat = localTime.split("\\.");
			StringBuilder sb = new StringBuilder();
			if(timeFormat.length == 6) {
				localTime = sb.append(timeFormat[0] + "-").append(timeFormat[1] + "-")
						.append(timeFormat[2] + " ").append(timeFormat[3] + ":")
						.append(timeFormat[4] + ":").append(timeFormat[5]).toString();
			}
		}
		return localTime;
	}
	
	/**
	 * 判断是否是数字
	 */
	public static boolean isNumeric(String strNum) {
		// An empty string counts as numeric here, because * allows zero digits.
		Pattern pattern  = Pattern.compile("[0-9]*");
		return pattern.matcher(strNum).matches();
	}

	/**
	 * 校验无线密码
	 */
	public static boolean isWirelessCodeCorrect(String devPWD) {
		//无线密码可以为空，表示无加密
		if(TextUtils.isEmpty(devPWD)) {
			return true;
		}
		boolean bVaildPW = true;
		// Needs exactly nine characters forming three three-character groups, each parsing below
		// 256. For example 192168001 passes and 256000000 fails. A group that fails to parse sets
		// the result to false, but checking goes on with the value 0.
		if(devPWD.length() == 9) {
			int i32Pass = 0;
			try {
				i32Pass = Integer.valueOf(devPWD.substring(0, 3));
			} catch (NumberFormatException e) {
				bVaildPW = false;
			}
			if(i32Pass < 256) {
				i32Pass = 0;
				try {
					i32Pass = Integer.valueOf(devPWD.substring(3, 6));
				} catch (NumberFormatException e) {
					bVaildPW = false;
				}
				if(i32Pass < 256) {
					i32Pass = 0;
					try {
						i32Pass = Integer.valueOf(devPWD.substring(6, 9));
					} catch (NumberFormatException e) {
						bVaildPW = false;
					}
					if(i32Pass < 256) {

					} else {
						bVaildPW = false;
					}
				} else {
					bVaildPW = false;
				}
			} else {
				bVaildPW = false;
			}
		} else {
			bVaildPW = false;
		}
		return bVaildPW;
	}
	
	/**
	 * 校验ip地址是否正常
	 * @return true： 地址有效；false ：地址无效
	 */
	public static boolean isIpV4Addr(String ipAddress) {
		// Unlike isIp, this delegates to the Apache HTTP address helper and has no * wildcard of
		// its own.
		return InetAddressUtils.isIPv4Address(ipAddress);
	}

	/**
	 * 判断字符串的长度指定范围
	 */
	public static boolean isRegNumLen(int length, int min, int max) {
		return (length >= min && length <= max);
	}

}
