/*
 * Plain data holder with no behaviour. Its public fields are set and read directly.
 */
package com.valvovo.calculators.bean;

/**
 * One row of the account book list: a section header when sectionTitle is not empty, otherwise an
 * entry of the account table.
 */
public class AccountItem {
    /**
     * Defaults to empty, so an item is an entry unless a title is given.
     */
    public String sectionTitle = "";
    public long time;
    public String bookname;
    public double money;
    /** "true" for income, "false" for expense. */
    public String input;
    public String sort;
    public String color;
    public String primaryText;
    public String secondaryText;
    public String remark;
}
