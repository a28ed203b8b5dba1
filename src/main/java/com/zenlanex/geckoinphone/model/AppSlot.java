/*
 * Holds a promoted app's id, its assigned view id and installed flag; resolves the icon by
 * resource name.
 */
package com.zenlanex.geckoinphone.model;

import android.content.Context;

public class AppSlot {

	int appId;
	int viewId;
	boolean installed;
	public AppSlot(int appId){
		this.appId=appId;
		
	}
	public int getIconResId(Context c) {
		return  c.getResources().getIdentifier("apps_"+appId,"drawable",c.getPackageName());
	}
}
