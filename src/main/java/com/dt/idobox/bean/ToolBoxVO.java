/*
 * Serializable, like the list that holds it, so cached lists keep every field, including the
 * nested extInfo3.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

/** One recommended app of the promo server's lists. */
public class ToolBoxVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName;
	public String name;
	public String icon;
	public String downloadUrl;
	/**
	 * Kept as text; IUtils.isNewUpdate parses it and treats text that is not a number as no
	 * update.
	 */
	public String versionCode;
	public String updateDate;
	public float rate;
	/** Channels the app is shown in or hidden from (see extInfo3.extInfo1_extField1). */
	public String extInfo1;
	public extInfo3 extInfo3;
	public boolean isInstall;
	public boolean isUpdate;

	public static class extInfo3 implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 0: extInfo1 lists the channels that show the app; otherwise the ones that hide it. */
		public int extInfo1_extField1;
		/** 1 marks the app as hot. */
		public int downloadRecommend;
		public NotificationAppConfigVO.marketPackage marketPackage;
	}
}
