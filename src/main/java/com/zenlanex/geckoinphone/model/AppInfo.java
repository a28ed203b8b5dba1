/*
 * Plain holder for one entry in the promoted-apps list: icon resource, title, description, and a
 * main and an alternate package name, all public.
 */
package com.zenlanex.geckoinphone.model;

public class AppInfo {

	public String title;
	public String description;
	public String packageName;
	public String altPackageName;
	public int iconResId;
	
	public AppInfo(int iconResId, String title, String description, String packageName, String altPackageName ){
		this.packageName = packageName;
		this.altPackageName = altPackageName;
		this.iconResId = iconResId;
		this.title = title;
		this.description = description;
		
	}
}
