/*
 * Serializable so that RequestToolSearchTask can cache a whole list to a file.
 */
package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A list of apps: the promo server's answer, or one row of three on the toolbox screen. */
public class ToolBoxListVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ToolBoxVO> data;
}
