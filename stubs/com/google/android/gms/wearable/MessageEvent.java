// Stand-in for the Wearable API's message (not served here): a() is the message's path.
package com.google.android.gms.wearable;

public interface MessageEvent {
	String a();
}
