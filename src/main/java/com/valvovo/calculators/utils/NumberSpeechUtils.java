/*
 * Turns parts of a number's text into word keys for speech and decides which zeros get voiced.
 * addDigitWord and addSymbolWord append the key for one character. addPlaceUnit appends the place
 * word for a digit position. isZeroPadding and shouldReadZero judge a "0" by its index within the
 * whole text. The static words list is shared by every caller, and vibrate is a separate helper
 * that buzzes the device.
 */
package com.valvovo.calculators.utils;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

public class NumberSpeechUtils {
	public static List<String> words = new ArrayList<String>();
	


	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	} 
	private static String[] MANUFACTOR_NAME = {"MB525", "ME525", "MB526", "ME526", "ME525+", "ME811"};

	private static String[] MODEL_NAME = {"GT-I9103"};

	/**
	 * Units repeat every four places: 2, 6 and 10 give "ten", 3, 7 and 11 give "hundred", and 4, 8
	 * and 12 give "thousand". Positions 5 and 9 add the larger group words, while 1 and anything
	 * above 12 add nothing.
	 */
	public static void addPlaceUnit(int position, List<String> list) {
		switch (position) {
		case 3:
			list.add("hundred");
			break;
		case 2:
		case 6:
		case 10:
			list.add("ten");
			break;	
		case 4:
		case 8:
		case 12:
			list.add("thousand");
			break;
		case 5:
			list.add("tenthousand");
			break;
		case 7:
			list.add("hundred");
			break;
		case 9:
			list.add("hundredmillion");
			break;
		case 11:
			list.add("hundred");
			break;
		default: 
				
		}
	}
	public static void addDigitWord(String digit, List list) {
		switch (digit) {
		case "0":
			list.add("zero");
			break;
		case "1":
			list.add("one");
			break;
		case "2":
			list.add("two");
			break;
		case "3":
			list.add("three");
			break;
		case "4":
			list.add("four");
			break;
		case "5":
			list.add("five");
			break;
		case "6":
			list.add("six");
			break;
		case "7":
			list.add("seven");
			break;
		case "8":
			list.add("eight");
			break;
		case "9":
			list.add("nine");
			break;
		case "e":
			list.add("e");
			break;
		}
	}
	public static void addSymbolWord(String message, List<String> list) {
		
		if (message.equals(".")) {
			list.add("point");
		}
		else if (message.equals("-")) {
			list.add("fuhao");
		}
	}
	/**
	 * 判断是否有效的0
	 */
	public static boolean isZeroPadding(String message, int index, String dataText) {
		int dataStringLength = dataText.length();
		// A "0" can return true only when it sits five places from the end. In "100000000" the
		// zero at index 4 is five from the end, but it follows three '0's, so it still returns
		// false.
		if(message.equals("0") && dataStringLength  - index != 5){
			return false;
		}else if(message.equals("0") && dataStringLength >= 9
				&& dataStringLength - index == 5
				&& dataText.charAt(index - 1) == '0'
				&& dataText.charAt(index - 2) == '0'
				&& dataText.charAt(index - 3) == '0'){
			return false;
		}
		return true;
	}

	/**
	 * 是否需要读取0
	 */
	public static boolean shouldReadZero(String message, int index, String dataText, boolean readAllZero) {
		String nextNumber;
		int dataStringLength = dataText.length();
		if ((index + 2) <= dataText.length()) {
			nextNumber = dataText.charAt(index + 1) + "";
		} else nextNumber = null;
		if (readAllZero)
			return true;
		if(message.equals("0") && index == dataStringLength -1 && dataStringLength >1)
			return false;
		if(message.equals("0") && dataStringLength - index == 5){
			return false;
		}
		// Within a run of zeros only the last one is read. In "1005", index 1 returns false
		// because index 2 is "0", and index 2 returns true because "5" follows.
		if (!message.equals("0") || nextNumber == null || !nextNumber.equals("0")) {
			return true;
		}
		return false;
	}
}
