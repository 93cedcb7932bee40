/*
 * Keeps one lazily created shared instance holding the first Context passed to getInstance;
 * nothing else uses it.
 */
package cn.evledex.dm.business;

import android.content.Context;

public class UpdateBusiness2 {
	
private Context context;
	
	private static UpdateBusiness2 instance;
	
	public static String updateTag = "UpdateBusiness";

	private UpdateBusiness2(Context context) {
		this.context = context;
	}

	public static final synchronized UpdateBusiness2 getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateBusiness2(context);
		}
		return instance;
	}
}
