/*
 * Tab 2 switches the base task to the second list's request, cache name and list.
 */
package com.dt.idobox.body;

/**
 * Fetches the second tab's list, caches it ("diySearch") and shows it.
 */
final class RequestDiySearch extends RequestToolSearchTask {
	RequestDiySearch(IListActivity activity) {
		super(activity, 2);
	}
}
