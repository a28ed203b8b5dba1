/*
 * Promotes the apps listed in appSlots: it checks which are missing from the device, builds list
 * entries for them, and rotates their icons through a fixed set of ImageViews. init must run
 * before showApps, because showApps reads the view ids and the store opener that init sets.
 * countNotInstalled refreshes the shared installed flag on every slot, and both buildAppInfos and
 * showApps read those flags afterwards. The rotation start index and its timestamp live in
 * AppPrefs, so the rotation carries over between launches.
 */
package com.zenlanex.geckoinphone.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenlanex.geckoinphone.AppPrefs;
import com.zenlanex.geckoinphone.R;

import java.util.ArrayList;

public class AppListHelper {


	/**
	 * Ids of the ImageViews that hold promoted icons, in display order; set by init.
	 */
	static int[] viewIds;
	/**
	 * Slots that received a view on the last showApps call, rebuilt on each call.
	 */
	static ArrayList<AppSlot> shownApps;
	
	static AppHelper storeOpener;
	
	/**
	 * The order here is the display and rotation order; each id keys the package, title,
	 * description and icon lookups below.
	 */
	public static final AppSlot[] appSlots = new AppSlot[]{
		new AppSlot(208),
		new AppSlot(207),
		new AppSlot(3),
		new AppSlot(201),
		new AppSlot(4),
		new AppSlot(6),
		new AppSlot(1),
		new AppSlot(5),
		new AppSlot(200),
		new AppSlot(8),
		new AppSlot(9),
		new AppSlot(10),
		new AppSlot(11),
		new AppSlot(12),
		new AppSlot(13),
		new AppSlot(14),
		new AppSlot(15),
		new AppSlot(16),
		new AppSlot(17)
		};

	public static void init(Context context, int[] viewIds){
		AppListHelper.viewIds = viewIds;
		storeOpener = AppHelper.getInstance(context);
	}
	
	/**
	 * Returns one entry per missing app in slot order, plus a final fixed entry built from string
	 * resources; with 3 missing apps the array has 4 items, and the fixed one sits at index 3.
	 */
	public static AppInfo[] buildAppInfos(Context c) {
		int notInstalled  = countNotInstalled(c);
		AppInfo[] result = new AppInfo[notInstalled+1];
		int next = 0;
		AppSlot slot;
		for ( int i=0;i<appSlots.length; i++){
			slot = appSlots[i];
			if(!slot.installed){
				
				// The icon is found by the resource name apps_ plus the id; getIdentifier returns
				// 0 when no such drawable exists.
				result[next] = new AppInfo(c.getResources().getIdentifier("apps_"+slot.appId,"drawable",c.getPackageName()), getTitle(slot.appId), getDescription(slot.appId), getPackageName(slot.appId), getAltPackageName(slot.appId));
				next++;
				if(next>(result.length-1))
					break;
			}
		}
		// The last position is filled after the loop, so the array is complete even when every app
		// is installed and it holds only this entry.
		result[notInstalled] = new AppInfo(R.drawable.j4f_logo,c.getResources().getString(R.string.moreApps_j4fapps_title) ,c.getResources().getString(R.string.moreApps_j4fapps_desc), null, null);		
		return result;
	}


	private static int countNotInstalled(Context c){
		int count = 0;
		for ( int i=0;i<appSlots.length; i++){
			// An app counts as installed if either its main or its alternate package is present.
			appSlots[i].installed = AppHelper.isInstalled(getPackageName(appSlots[i].appId), c);
			if(!appSlots[i].installed){
				appSlots[i].installed = AppHelper.isInstalled(getAltPackageName(appSlots[i].appId), c);
		
			}
			if(!appSlots[i].installed)
				count++;
		}
		return count;
	}
	public static void showApps(final Activity activity){
		
		long rotationTime = AppPrefs.getOtherGamesRotationTime(activity);
		// A stored time of Long.MIN_VALUE is treated as unset: the rotation clock starts now and
		// the stored time is reset.
		if(rotationTime == Long.MIN_VALUE){
			rotationTime = System.currentTimeMillis();
			AppPrefs.resetOtherGamesRotationTime(activity);
			
		}
		int rotationIndex = AppPrefs.getOtherGamesRotationIndex(activity);
		
		
		// After more than two minutes the start index moves on by one less than the number of
		// views; with 4 views and 19 slots it goes 0, 3, 6, ..., 18, then back to 0 because 21 is
		// past the last slot.
		if( System.currentTimeMillis()-rotationTime > 2*60*1000){
			rotationIndex +=(viewIds.length-1);
			if(rotationIndex > (appSlots.length-1))
				rotationIndex = 0;
			AppPrefs.setOtherGamesRotationIndex(activity, rotationIndex);
			AppPrefs.resetOtherGamesRotationTime(activity);
		}
		int index = rotationIndex;
		ImageView view;
		// refreshes the installed flags of all slots
		countNotInstalled(activity);
		shownApps = new ArrayList<AppSlot>();
		// All views are hidden first, so any view left without a missing app stays invisible.
		for ( int i=0;i<viewIds.length; i++){
			view = (ImageView) activity.findViewById(viewIds[i]);
			view.setVisibility(View.INVISIBLE);
		}
		// Visits each slot at most once, starting at the rotation index and wrapping to 0, and
		// fills views in order with apps that are not installed; it stops when either the views or
		// the slots run out.
		for ( int i=0, usedSlots=0;i<appSlots.length && usedSlots < viewIds.length; i++){
			if(index > appSlots.length-1)
				index = 0;
			final AppSlot slot = appSlots[index];
			if(!slot.installed){
				view = (ImageView) activity.findViewById(viewIds[usedSlots]);
				if(view!=null) {	
					shownApps.add(slot);
					view.setImageResource(slot.getIconResId(activity));
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							storeOpener.openStore(activity, getPackageName(slot.appId),getAltPackageName(slot.appId));

						}
					});
					slot.viewId = viewIds[usedSlots];
				}
				// usedSlots advances even when the view is not found, so that view position is
				// skipped rather than filled by the next app.
				usedSlots++;
			}
			index++;
			
		}

	}

	/**
	 * Unknown ids fall through to the string "null", not to a null reference.
	 */
	private final static String getPackageName(int appId) {
		switch (appId) {
		case 0:
			return "com.torneto.mouseonscreen";
		case 207:
			return "com.just4funmobile.dogonscreen";
		case 8:
			return "com.torneto.virtualcola";
		case 4:
			return "com.torneto.spiderinphone";
		case 3:
			return "com.torneto.antsonscreen";
		case 208:
			return "com.just4funmobile.unicornonscreen";
		case 5:
			return "com.usefullapps.megazoomcamera";
		case 6:
			return "com.torneto.firephonescreen";
		case 201:
			return "com.just4funmobile.catwalksinphone";
		case 200:
			return "com.just4funmobile.bunnyinphone";
		case 9:
			return "com.torneto.simplevoicechanger";
		case 10:
			return "com.torneto.buginphone";
		case 11:
			return "com.torneto.lizardinphone";
		case 12:
			return "com.torneto.butterflyinphone";
		case 17:
			return "com.torneto.flyinphone";
		case 16:
			return "com.torneto.snailinphone";
		case 15:
			return "com.torneto.ladybuginphone";
		case 14:
			return "com.torneto.frogwalkingonscreen";
		case 13:
			return "com.torneto.earthworminphone";
		case 1:
			return "com.torneto.snakeonscreen";
		
		default:
			return "null";

		}
	}

	/**
	 * The alternate package is checked when the main one is absent; for some ids it is the same as
	 * the main package.
	 */
	private final static String getAltPackageName(int appId) {
		switch (appId) {
		case 207:
			return "com.just4funmobile.dogonscreen";
		case 8:
			return "com.sam.virtualcola";
		case 4:
			return "com.sam.spiderinphone";
		case 3:
			return "com.torneto.earthworminphone";
		case 208:
			return "com.just4funmobile.unicornonscreen";
		case 5:
			return "com.sam.megazoomcamera";
		case 6:
			return "com.sam.firephonescreen";
		case 201:
			return "com.just4funmobile.catwalksinphone";
		case 200:
			return "com.just4funmobile.bunnyinphone";
		case 9:
			return "com.sam.simplevoicechanger";
		case 10:
			return "com.sam.buginphone";
		case 11:
			return "com.sam.lizardinphone";
		case 12:
			return "com.torneto.butterflyinphone";
		case 17:
			return "com.sam.flyinphone";
		case 16:
			return "com.torneto.snailinphone";
		case 15:
			return "com.torneto.ladybuginphone";
		case 14:
			return "com.torneto.frogwalkingonscreen";
		case 13:
			return "com.torneto.earthworminphone";
		case 1:
			return "com.torneto.snakeonscreen";
		
		default:
			return "null";

		}
	}

	/**
	 * The title and description lookups use the same ids as the package tables and the same "null"
	 * string default.
	 */
	private final static String getTitle(int appId) {
		switch (appId) {
		case 207:
			return "Dog on screen: Woof woof joke";
		case 8:
			return "Virtual Cola drinking";
		case 4:
			return "Spider in phone funny joke";
		case 3:
			return "Ants on screen funny joke";
		case 208:
			return "Unicorn on screen: Neighing joke";
		case 5:
			return "Mega Zoom Camera";
		case 6:
			return "Fire Phone Screen effect";
		case 201:
			return "Cat walks in phone cute joke";
		case 200:
			return "Bunny in Phone cute joke";
		case 9:
			return "Easy Voice Changer";
		case 10:
			return "Bug in Phone funny joke";
		case 11:
			return "Lizard in phone funny joke";
		case 12:
			return "Butterfly in Phone lovely joke";
		case 17:
			return "Fly in phone funny joke";
		case 16:
			return "Snail in Phone best joke";
		case 15:
			return "Ladybug in Phone Funny joke";
		case 14:
			return "Frog walking on screen joke";
		case 13:
			return "Earthworm in phone slimy joke";
		case 1:
			return "Snake On Screen Hissing Joke";
		
		default:
			return "null";

		}
	}
	private final static String getDescription(int appId) {
		switch (appId) {
		case 207:
			return "Add a virtual doggie to your phone.";
		case 8:
			return "Drink a virtual Cola using your mobile phone or a tablet";
		case 4:
			return "Frightful spider walking on the screen of your phone!";
		case 3:
			return "Very realistic Ants walks on the screen of your phone.";
		case 208:
			return "A magical unicorn walking on your phone. Realistic animation.";
		case 5:
			return "Take a photo even with x50 zoom. Download to check you zoom level.";
		case 6:
			return "Fire simulator on the screen of your phone.";
		case 201:
			return "Cute cat walking and meowing on the screen of your phone. Realistic animation.";
		case 200:
			return "A bunny is hopping on the screen of your phone. Realistic animation.";
		case 9:
			return "Change your voice into voice of child, alien, robot or cyborg.";
		case 10:
			return "Throw animated bugs on the screen of your mate's phone.";
		case 11:
			return "Crawling lizard on the screen of your phone.";
		case 12:
			return "A butterfly is flying on the screen of your phone.";
		case 17:
			return "Flies walking on the screen of your phone or tablet.";
		case 16:
			return "A snail is crawling on the screen of your phone.";
		case 15:
			return "Ladybug walking on the screen of your phone - cool effect!";
		case 14:
			return "A green frog walks on the screen of your phone";
		case 13:
			return "Slithery earthworm on the screen of your phone or tablet";
		case 1:
			return "A snake is crawling on the screen of your phone.";
		
		default:
			return "null";

		}
	}
}
