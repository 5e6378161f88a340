/*
 * Public fields only, with no behavior; open is its one number.
 */
package com.dt.h5toolbox.bean;

/**
 * A desktop-icon request from the H5 box page.
 */
public class CIconBean {
    public String id;
    public int open;
    public String name;
    public String url;
    public String icon;
}
