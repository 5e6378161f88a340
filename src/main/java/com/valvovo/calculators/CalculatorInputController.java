/*
 * Evaluates by recursive descent. evaluate resets pos and calls parseSum, which calls
 * parseProduct, which calls parseFactor, so × and ÷ bind tighter than + and −. All three parsers
 * share pos as the read cursor into expression, and each one leaves it just past what it consumed.
 * Any RuntimeException becomes errorText, including a NumberFormatException from an empty or
 * malformed number, and so does leftover input.
 */
package com.valvovo.calculators;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Keeps the expression typed on the calculator keys and evaluates it: + − × ÷ with precedence,
 * brackets, √ (prefix), ! (postfix) and decimals. An error such as ÷0 or an unbalanced expression
 * gives errorText instead of a number.
 */
public class CalculatorInputController {
    public String expression = "";
    public String errorText;
    // true right after "=", so the next digit starts a new expression
    public boolean evaluated = false;

    /**
     * Read cursor shared by the parse methods. It has meaning only during evaluate, which sets it
     * to 0 before parsing.
     */
    public int pos;

    public CalculatorInputController(String errorText) {
        this.errorText = errorText;
    }

    /**
     * Adds one key's text. After a result, a digit, "." , "(" or "√" starts over, an operator goes
     * on from the result.
     */
    public void append(String key) {
        // After an error result every key starts over, so an operator is never appended to the
        // error text.
        if (evaluated && (expression.equals(errorText) || "0123456789.(√".contains(key))) {
            expression = "";
        }
        evaluated = false;
        expression += key;
    }

    public void delete() {
        // Right after a result, delete wipes the whole expression instead of trimming the last
        // character of the shown result.
        if (evaluated || expression.length() == 0) {
            clear();
        } else {
            expression = expression.substring(0, expression.length() - 1);
        }
    }

    public void clear() {
        expression = "";
        evaluated = false;
    }

    /**
     * Evaluates the expression and keeps the result (or the error text) as the new expression.
     */
    public String evaluate() {
        String result;
        try {
            pos = 0;
            double value = parseSum();
            // Characters left over mean parsing stopped early and count as an error: "2)" stops at
            // ")" with pos 1 of 2. NaN and infinity are errors too.
            if (pos != expression.length() || Double.isNaN(value) || Double.isInfinite(value)) {
                throw new ArithmeticException();
            }
            // new BigDecimal(double) keeps the exact binary value. Rounding to 12 significant
            // digits and stripping zeros turns 0.1+0.2 into "0.3", and toPlainString avoids
            // exponent notation.
            result = new BigDecimal(value).round(new MathContext(12)).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            result = errorText;
        }
        expression = result;
        evaluated = true;
        return result;
    }

    public double parseSum() {
        double value = parseProduct();
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == '+') {
                pos++;
                value += parseProduct();
            } else if (c == '−' || c == '-') {
                pos++;
                value -= parseProduct();
            } else {
                break;
            }
        }
        return value;
    }

    public double parseProduct() {
        double value = parseFactor();
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == '×') {
                pos++;
                value *= parseFactor();
            } else if (c == '÷') {
                pos++;
                double divisor = parseFactor();
                // Division by zero is reported as an error rather than giving infinity.
                if (divisor == 0) {
                    throw new ArithmeticException();
                }
                value /= divisor;
            } else {
                break;
            }
        }
        return value;
    }

    public double parseFactor() {
        if (pos >= expression.length()) {
            throw new ArithmeticException();
        }
        char c = expression.charAt(pos);
        // Unary minus recurses on one factor and is applied after any postfix "!", so "−3!" is −6
        // and "−−3" is 3.
        if (c == '−' || c == '-') {
            pos++;
            return -parseFactor();
        }
        if (c == '√') {
            pos++;
            // √ takes only the next factor, so "√4+5" is 7 and "√(4+5)" is 3.
            double value = parseFactor();
            if (value < 0) {
                throw new ArithmeticException();
            }
            return Math.sqrt(value);
        }
        double value;
        if (c == '(') {
            pos++;
            value = parseSum();
            if (pos >= expression.length() || expression.charAt(pos) != ')') {
                throw new ArithmeticException();
            }
            pos++;
        } else {
            // Collects a run of digits and dots. An empty run (a factor starting with ")" or "×")
            // or text like "1.2.3" makes parseDouble throw.
            int start = pos;
            while (pos < expression.length() && ".0123456789".indexOf(expression.charAt(pos)) >= 0) {
                pos++;
            }
            value = Double.parseDouble(expression.substring(start, pos));
        }
        while (pos < expression.length() && expression.charAt(pos) == '!') {
            pos++;
            // 170 is the largest n whose n! fits in a double. Factorials chain, so "3!!" is 720.
            if (value < 0 || value != Math.floor(value) || value > 170) {
                throw new ArithmeticException();
            }
            double product = 1;
            for (int i = 2; i <= value; i++) {
                product *= i;
            }
            value = product;
        }
        return value;
    }
}
