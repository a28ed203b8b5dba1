/*
 * Static helpers that keep the app's settings and counters in one private SharedPreferences file,
 * one key per value. Every getter and setter opens the same file by name, and every write is
 * synchronous through commit(), so a value read right after a set sees the new value. Timestamps
 * come from System.currentTimeMillis(). Getters return fixed defaults for keys never written:
 * delay 0, custom delay 15, sound on, first run true, and Long.MIN_VALUE for the rotation time.
 */
package com.zenlanex.geckoinphone;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
	
	public static final void setDelay(Context c, int delay) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("geckoinphone.delay", delay);
		edit.commit();
	}
	
	/**
	 * Returns 0 until setDelay has stored a value.
	 */
	public static final int getDelay(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getInt("geckoinphone.delay", 0);
	}
	
	public static final void setCustomDelay(Context c, int delay) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("geckoinphone.delay.custom", delay);
		edit.commit();
	}
	
	/**
	 * The default of 15 applies only until setCustomDelay writes a value. This key is separate
	 * from the plain delay key.
	 */
	public static final int getCustomDelay(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getInt("geckoinphone.delay.custom", 15);
	}
	
	/**
	 * One-way flag: nothing in this class writes false back, so isRated stays true once this runs.
	 */
	public static final void setRated(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("geckoinphone.rated", true);
		edit.commit();
	}
	
	public static final boolean isRated(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getBoolean("geckoinphone.rated", false);
	}
	
	/**
	 * Stores the current wall-clock time in milliseconds; getRatedTime returns 0 until this is
	 * first called.
	 */
	public static final void setRatedTime(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("geckoinphone.rated.time", System.currentTimeMillis());
		edit.commit();
	}
	
	public static final long getRatedTime(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getLong("geckoinphone.rated.time", 0);
	}
	
	public static final void setTransparentIcon(Context c, boolean transparent) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("geckoinphone.transparent.icon", transparent);
		edit.commit();
	}
	
	public static final boolean isTransparentIcon(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getBoolean("geckoinphone.transparent.icon", false);
	}
	
	public static final void setSound(Context c, boolean sound) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("geckoinphone.sound", sound);
		edit.commit();
	}
	
	/**
	 * Sound defaults to on, unlike the other boolean flags here, which default to false.
	 */
	public static final boolean isSound(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getBoolean("geckoinphone.sound", true);
	}
	
	/**
	 * One-way flag: there is no call here that clears it, so hasRunAtLeastOnce stays true
	 * afterwards.
	 */
	public static final void markRunAtLeastOnce(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("antsonscreen.runs.at.least.once", true);
		edit.commit();
	}
	
	public static final boolean hasRunAtLeastOnce(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getBoolean("antsonscreen.runs.at.least.once", false);
	}
	
	public static final void setPressedStart(Context c, boolean pressed) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("geckoinphone.pressed_start", pressed);
		edit.commit();
	}
	
	public static final boolean isPressedStart(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getBoolean("geckoinphone.pressed_start", false);
	}
	
	/**
	 * Returns the stored counter and saves the next one, wrapping to 0 after tipsSize - 1. With
	 * tipsSize 3, successive calls return 0, 1, 2, 0 and so on. When tipsSize is 0 or 1, the saved
	 * value is always 0. The returned value is the stored one as it is; only the next saved value
	 * is bounded by tipsSize.
	 */
	public static final int nextTipCounter(Context c, int tipsSize) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		int counter = pref.getInt("geckoinphone.tip.counter", 0);
		// counter + 1 <= tipsSize - 1 means the next index still fits. With counter 2 and tipsSize
		// 3, 3 <= 2 fails, so 0 is saved.
		int newValue = (counter + 1 <= tipsSize - 1) ? (counter + 1) : 0;
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("geckoinphone.tip.counter", newValue);
		edit.commit();
		return counter;
	}
	
	public static final int getSnakeSize(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getInt("geckoinphone.snakesize", 0);
	}
	
	public static final void setSnakeSize(Context c, int size) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("geckoinphone.snakesize", size);
		edit.commit();
	}
	
	/**
	 * Returns Long.MIN_VALUE until resetOtherGamesRotationTime has stored a real time, so callers
	 * can tell "never reset" apart from any real timestamp.
	 */
	public static final long getOtherGamesRotationTime(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getLong("geckoinphone.othergamesrotationtime", Long.MIN_VALUE);
	}

	/**
	 * Unlike its name suggests, this writes the current time rather than clearing the key.
	 */
	public static final void resetOtherGamesRotationTime(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong("geckoinphone.othergamesrotationtime", System.currentTimeMillis());
		edit.commit();
	}
	
	public static final int getOtherGamesRotationIndex(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getInt("geckoinphone.othergamesrotationindex", 0);
	}

	public static final void setOtherGamesRotationIndex(Context c, int index) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("geckoinphone.othergamesrotationindex", index);
		edit.commit();
	}
	
	/**
	 * Writes false only; nothing here sets the flag back to true, so isFirstTimeAppRun stays false
	 * for the rest of the install once this runs.
	 */
	public static final void clearFirstTimeAppRun(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("geckoinphone.firstTimeAppRun", false);
		edit.commit();
	}
	
	/**
	 * Defaults to true, so a fresh install reports a first run until clearFirstTimeAppRun is
	 * called.
	 */
	public static final boolean isFirstTimeAppRun(Context c) {
		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
		return pref.getBoolean("geckoinphone.firstTimeAppRun", true);
	}
	
        /**
         * Returns 0 until updateLastRemoveAdsDialogTime runs, so elapsed-time checks against it
         * treat the dialog as never shown.
         */
        public static final long getLastRemoveAdsDialogTime(Context c) {
    		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
    		return pref.getLong("geckoinphone.lastTimeRemoveAdsDialog", 0);
        }
        
        public static final void updateLastRemoveAdsDialogTime(Context c) {
    		SharedPreferences pref = c.getSharedPreferences("geckoinphone.shared.name", Context.MODE_PRIVATE);
    		SharedPreferences.Editor edit = pref.edit();
    		edit.putLong("geckoinphone.lastTimeRemoveAdsDialog", System.currentTimeMillis());
    		edit.commit();
        }
}
