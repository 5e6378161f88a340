/*
 * Plain pair of strings. The constructor takes the result first, then the expression.
 */
package com.valvovo.calculators.common;

/**
 * One finished calculation of the history: its result and the expression that gave it.
 */
public class ReviewItemBean {
    public String resultStr;
    public String operateStr;

    public ReviewItemBean(String resultStr, String operateStr) {
        this.resultStr = resultStr;
        this.operateStr = operateStr;
    }
}
