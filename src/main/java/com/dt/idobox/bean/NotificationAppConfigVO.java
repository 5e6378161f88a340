/*
 * Serializable, with marketPackage as its only member, which ToolBoxVO.extInfo3 uses to name an
 * app's market. The fixed serialVersionUID values keep cached objects readable.
 */
package com.dt.idobox.bean;

import java.io.Serializable;

public class NotificationAppConfigVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/** An app market that can show an app's page: its package, its name and its search screen. */
	public static class marketPackage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String packageName;
		public String marketName;
		public String searchViewName;
	}
}
