/*
 * Wraps EasyTracker to send screen views and events to Google Analytics. The "&cd" field holds the
 * screen name. setMessage sets it to the name given to the constructor, and trackScreen sets it to
 * the given screen and then sends an app view. Later hits carry whichever value was set last.
 */
package com.dorlezo.medicapp.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalyticsHelper{

	private final Tracker easyTracker;
	private final String section_name;
	public GoogleAnalyticsHelper(String section_name,Context context){
		this.section_name=section_name;
		this.easyTracker= EasyTracker.getInstance(context);
	}
	public void setMessage(){
		easyTracker.set("&cd",section_name);
				
	}
	public void setEvent(String cat,String action,String label,String _value){
		// A null value sends the event with no value. Otherwise the value is parsed as a long, and
		// text that is not a number is sent as 0.
		if(_value==null){
			easyTracker.send(MapBuilder.createEvent(cat, action,label,null).build());
		}else{
			long value=0;
			try {
				value= Long.parseLong(_value);
			}catch (Exception e) {
			}
			easyTracker.send(MapBuilder.createEvent(cat, action,label,value).build());	
		}
	}
	public void trackScreen(String screen){
		if(easyTracker != null){
		easyTracker.set("&cd", screen);
        easyTracker.send(MapBuilder.createAppView().build());}
	}
}
