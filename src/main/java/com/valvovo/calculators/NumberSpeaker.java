/*
 * Turns a number string into a sequence of words and plays them. run fills the static
 * NumberSpeechUtils.words with a minus word if the number is negative, then digit words and place
 * units for the integer part. For a decimal it adds a point word and plain digit words for the
 * decimals. It then plays a copy of that list through activity.speaker. Each word is preceded by a
 * 350 ms sleep, so run blocks whichever thread executes it for the whole number.
 */
package com.valvovo.calculators;

import com.valvovo.calculators.utils.NumberSpeechUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Splits the given number into words and speaks them one by one while speech is enabled.
 */
public class NumberSpeaker implements Runnable {
    public final CalculatorActivity activity;
    public final String text;

    public NumberSpeaker(CalculatorActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        String inputContent = text;
        // The word list is static and shared. It is cleared first so words from an earlier number
        // are not spoken again.
        NumberSpeechUtils.words.clear();
        int symbolIndex = 0;
        boolean hasSymbol = false;
        boolean isMinus = false;
        hasSymbol = inputContent.contains(".");
        if (hasSymbol) {
            // Index of the first "."; for "12.5" it is 2.
            symbolIndex = inputContent.indexOf(".");
        } else {
            // -1 marks that there is no point. It is read only when hasSymbol is true.
            symbolIndex = -1;
        }
        isMinus = inputContent.startsWith("-");
        if (isMinus) {
            inputContent = inputContent.substring(1, inputContent.length());
            // Removing the sign shifts the point one place left: "-12.5" has the point at 3, and
            // "12.5" has it at 2.
            symbolIndex -= 1;
        }
        if (isMinus) {
            NumberSpeechUtils.addSymbolWord("-",NumberSpeechUtils.words);
        }

        if (hasSymbol) {
            // For "12.5" this gives integer part "12" and decimal part "5".
            String integerPart = inputContent.substring(0, symbolIndex);
            String decimalPart = inputContent.substring(symbolIndex + 1, inputContent.length());
            // For each digit, the first call decides whether its word is added (isDecimal false).
            // The second decides whether a place unit follows it.
            for (int i = 0; i < integerPart.length(); i++) {
                if (NumberSpeechUtils.shouldReadZero("" + integerPart.charAt(i), i, integerPart, false)) {
                    NumberSpeechUtils.addDigitWord("" + integerPart.charAt(i),NumberSpeechUtils.words);
                }
                if (NumberSpeechUtils.isZeroPadding("" + integerPart.charAt(i), i, integerPart)) {
                    // The place unit is the count of digits from here to the end; for "305" at i =
                    // 0 it is 3.
                    NumberSpeechUtils.addPlaceUnit(integerPart.length() - i,NumberSpeechUtils.words);
                }
            }

            // The point word is added even when decimalPart is empty, as for "12.".
            NumberSpeechUtils.addSymbolWord(".",NumberSpeechUtils.words);

            // Decimal digits are read one by one with no place units.
            for (int i = 0; i < decimalPart.length(); i++) {
                if (NumberSpeechUtils.shouldReadZero("" + decimalPart.charAt(i), i, decimalPart, true)) {
                    NumberSpeechUtils.addDigitWord("" + decimalPart.charAt(i),NumberSpeechUtils.words);
                }

            }
        } else {
            // A number without a point takes the same digit and place-unit path as the integer
            // part above.
            for (int i = 0; i < inputContent.length(); i++) {
                if (NumberSpeechUtils.shouldReadZero("" + inputContent.charAt(i), i, inputContent, false)) {
                    NumberSpeechUtils.addDigitWord("" + inputContent.charAt(i),NumberSpeechUtils.words);
                }
                if (NumberSpeechUtils.isZeroPadding("" + inputContent.charAt(i), i, inputContent)) {
                    NumberSpeechUtils.addPlaceUnit(inputContent.length() - i,NumberSpeechUtils.words);
                }
            }
        }

        // A copy is read: the next result's run clears the shared list while this one still speaks.
        final Iterator<String> iterator = new ArrayList<String>(NumberSpeechUtils.words).iterator();
        // Stops when speech is disabled or the words run out. An interrupted sleep is printed and
        // the loop goes on.
        while(activity.speechEnabled) {
            try {
               if (iterator.hasNext()) {
                   // Blocks the running thread for 350 ms before each word.
                   Thread.sleep(350);
                   String word = iterator.next();
                   activity.speaker.playWord(word);
               } else {
                // finished
                    break;
               }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }
}
