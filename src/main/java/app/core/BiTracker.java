/*
 * Builds one pending analytics event at a time and forwards it to StatisticsManager, and passes
 * activity and fragment lifecycle calls straight through to it. The call order is: a start method
 * creates the pending event, addParam or addParams adds to it, and send logs it, forwards it and
 * clears it. Screen events and plain events reach different StatisticsManager.onEvent overloads.
 * The lifecycle methods never touch the pending event.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public final class BiTracker {
	
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static BiTracker instance;
	private static final String TAG = "LeagueBIUtils";
	private static final String SCREEN_EVENT_ID = "2500";
	
	/**
	 * Null before any start call and after send. Any start call replaces an event that was not yet
	 * sent.
	 */
	private Event currentEvent;
	
	private BiTracker(){
		
	}
	
	public static BiTracker getInstance(){
		if(instance == null){
			instance = new BiTracker();
		}
		return instance;
	}
	
	public BiTracker startEvent(Context context, String eventKey){
		return startEventWithParam(context, eventKey, null, null);
	}
	
	public BiTracker startEventWithParam(Context context, String eventKey, String eventParamKey, String eventParamValue){
		currentEvent = new Event(context, eventKey);

		// With a null or empty key, the event starts with no parameters.
		if(TextUtils.isEmpty(eventParamKey)){
			return this;
		}
		currentEvent.putParam(eventParamKey, eventParamValue);
		return this;
	}
	
	public BiTracker startScreen(Context context,String screenName){
		return this.startScreenWithParam(context, screenName, null, null);
	}
	
	public BiTracker startScreenWithParam(Context context,String screenName,String screenParamKey,String screenParamValue){
		currentEvent = new ScreenEvent(context, screenName);
		// Unlike startEventWithParam there is no check here, because putParam already ignores an
		// empty key or value. That is why startScreen's null arguments add nothing.
		currentEvent.putParam(screenParamKey,screenParamValue);
		return this;
	}
	
	/**
	 * Ignored when no event has been started.
	 */
	public BiTracker addParam(String eventParamKey, String eventParamValue){
		if(currentEvent != null)
			currentEvent.putParam(eventParamKey, eventParamValue);
		return this;
	}
	
	/**
	 * Replaces the event's whole map with the caller's map rather than merging it, so parameters
	 * added earlier are dropped. Later addParam calls write into the caller's map.
	 */
	public BiTracker addParams(HashMap<String, String> params){
		if(currentEvent != null){
			currentEvent.setParams(params);
		}
		return this;
	}
	    
	public void send(){
		
		// Calling send without a start call does nothing.
		if(currentEvent == null) {
			return;
		}
		Log.i(TAG, currentEvent.toString());
		if(currentEvent instanceof ScreenEvent) {
			// Screen events use the overload that takes the screen name, the fixed SCREEN_EVENT_ID
			// and the params, with no context.
			StatisticsManager.getInstance().onEvent(currentEvent.getEventKey(), SCREEN_EVENT_ID, currentEvent.getParams());
		} else {
			StatisticsManager.getInstance().onEvent(currentEvent.getContext(), currentEvent.getEventKey(), currentEvent.getParams());
		}
		// Clearing the event makes a second send a no-op until the next start call.
		currentEvent = null;
	}
	
	public void onResumeActivity(Activity activity) {
		Logger.logDebug(TAG, "onResumeActivity activity = " + activity);
		this.resumeActivity(activity);
	}
	
	public void onPauseActivity(Activity activity) {
		this.onPauseActivity(activity, new HashMap<String,String>());
	}
	
	public void onPauseActivity(Activity activity, HashMap<String,String> params) {
		Logger.logDebug(TAG, "onPauseActivity activity = " + activity);
		this.pauseActivity(activity, params);
	}
	
	public void onResumeFragment(Activity activity,Fragment fragment) {
		Logger.logDebug(TAG, "onResumeFragment activity = " + activity + " fragment = " + fragment);
		// The screen name is the fragment's simple class name, e.g. a fragment of class
		// HomeFragment is reported as "HomeFragment".
		this.resumeScreen(activity, fragment.getClass().getSimpleName());
	}
	
	/**
	 * The support-library counterpart of onPauseFragment; it ends the page named by
	 * onResumeFragment for the same fragment class.
	 */
	public void onPauseFragment2(Activity activity,Fragment fragment) {
		this.onPauseFragment2(activity, fragment, new HashMap<String,String>());
	}
	
	public void onPauseFragment2(Activity activity,Fragment fragment,HashMap<String,String> params) {
		Logger.logDebug(TAG, "onPauseFragment activity = " + activity + " fragment = " + fragment);
		this.pauseScreen(activity, fragment.getClass().getSimpleName(), params);
	}
	
	public void onResumeFragment(Activity activity,android.app.Fragment fragment) {
		Logger.logDebug(TAG, "onResumeFragment activity = " + activity + " fragment = " + fragment);
		this.resumeScreen(activity, fragment.getClass().getSimpleName());
	}
	
	public void onPauseFragment(Activity activity,android.app.Fragment fragment) {
		this.onPauseFragment(activity, fragment, new HashMap<String,String>());
	}
	
	public void onPauseFragment(Activity activity,android.app.Fragment fragment,HashMap<String,String> params) {
		Logger.logDebug(TAG, "onPauseFragment activity = " + activity + " fragment = " + fragment);
		this.pauseScreen(activity, fragment.getClass().getSimpleName(), params);
	}
	
	private void resumeActivity(Context context) {
		StatisticsManager.getInstance().resumeActivity(context);
	}
	
	private void resumeScreen(Context context,String screenName) {
		StatisticsManager.getInstance().onPageStart(context, screenName);
	}
	
	private void pauseActivity(Context context,HashMap<String, String> params) {
		StatisticsManager.getInstance().pauseActivity(context, params);
	}
	
	/**
	 * Only the screen name and params reach onPageEnd.
	 */
	private void pauseScreen(Context context,String screenName,HashMap<String, String> params) {
		StatisticsManager.getInstance().onPageEnd(screenName, params);
	}
	
	/**
	 * Inner class holding the event key, the context it was started with and its parameter map.
	 */
	class Event {
		protected HashMap<String, String> params;
		protected Context context;
		protected String eventKey;
		
		Event(Context context, String eventKey) {
			this.context = context;
			this.eventKey = eventKey;
			this.params = new HashMap<String, String>();
		}
		
		void putParam(String paramKey, String paramValue) {
			// A null or empty key or value is skipped, e.g. putParam("id", "") adds nothing.
			if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)){
				return;
			}
			this.params.put(paramKey, paramValue);
		}

		void setParams(HashMap<String, String> params){
			this.params = params;
		}
		
		public Context getContext() {
			return context;
		}
		
		public String getEventKey() {
			return eventKey;
		}
		
		public HashMap<String, String> getParams() {
			return params;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("mEventKey = ").append(this.eventKey).append("  ");
			builder.append("mEventParams = ").append(this.params != null ? this.params.toString() : "");
			return builder.toString();
		}
		
	}
	
	/**
	 * Adds no behaviour of its own; send checks for this type to choose the screen-event path.
	 */
	class ScreenEvent extends Event {

		ScreenEvent(Context context, String eventKey) {
			super(context, eventKey);
		}
		
	}
}
