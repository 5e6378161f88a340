/*
 * Plain serializable holder of public fields with no behavior: ids, picture strings, button
 * settings, type codes and long time values. The fixed serialVersionUID keeps serialized instances
 * readable while the fields stay compatible.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

public class GlitterVO implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public String picture;
    public String highPic;
    public String widthPic;
    public int indexNum;
    public String packageName;
    public int dwellTime;
    public int buttonType;
    public String buttonName;
    public String buttonUrl;
    public int useType;
    public int glitterType;
    public String versionCode;
    public long startTime;
    public long endTime;
    public long createDate;
}
