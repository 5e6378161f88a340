package com.lanvenor.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenor.analytics.utils.JsonUtils;
import com.lanvenor.analytics.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class is the entry point for the dot analytics.
 * 
 * Call {@link #trackEvent(String)} to record certain events.
 * 
 * <p>
 * Call other method to collect more info.
 * </p>
 */
public class DotAnalytics {
	/**
	 * Instances are keyed by application context, so every Activity of one app shares one
	 * instance. This class never removes entries.
	 */
	private static final Map<Context, DotAnalytics> sInstances = new HashMap<Context, DotAnalytics>();

	private static final String LOGTAG = "DotAnalytics.Api";

	private final Context mContext;
	final EventTracker mEventTracker;
	private final ActivityTracker mActivityTracker;
	private final SessionManager mSessionManager;

	DotAnalytics(Context context) {
		mContext = context;

		// TBRPPolicy reads the context from ApplicationContextHolder, so the holder is set before
		// any tracker is created.
		ApplicationContextHolder.getInstance().init(context);

		mEventTracker = EventTracker.getInstance(context);
		mActivityTracker = ActivityTracker.getInstance(context, mEventTracker);
		mSessionManager = SessionManager.getInstance(
				context, 
				new SessionCallback(this, context)
				);
	}

	/**
	 * Get the {@link DotAnalytics} instance.
	 * 
	 * Returns null if the context is null.
	 * 
	 * @return Dot SDK instance.
	 */
	public static synchronized DotAnalytics getInstance(Context context) {
		if (context == null) {
			Log.e(LOGTAG, "DotAnalytics.getInstance got a null context object!");
			return null;
		}

		// The instance is built and stored with getApplicationContext(), so an Activity passed in
		// is not kept by the map.
		synchronized (sInstances) {
			Context appContext = context.getApplicationContext();
			DotAnalytics instance = sInstances.get(appContext);

			if (null == instance) {
				instance = new DotAnalytics(appContext);
				sInstances.put(appContext, instance);
			}

			return instance;
		}
	}

	/**
	 * Login and logout are accepted but record nothing.
	 */
	public void userLogin() {
	}

	public void userLogout() {
	}
	
	/**
	 * get the Application ID.
	 */
	public String getAppId() {
		return mEventTracker.getAppId();
	}

	/**
	 * Get the deviceID
	 */
	public String getDeviceId() {
		return mEventTracker.getDeviceId();
	}
	
	public JSONObject getDeftIdList() {
		return mEventTracker.getDeftIdList();
	}

	/**
	 * This method is to track UV(Unique Visitor, UV).
	 * 
	 * The event is tracked at most once per day.
	 * 
	 * @param eventName
	 *            The event name.
	 */
	public void trackUV(String eventName) {
		// A per-name day is kept under the JsonPrefs key "UVDay". The first call on a new day
		// stores that day and then tracks the event. Later calls that day are dropped.
		int uvDay = getUVDay(eventName);
		int today = TimeUtils.getDay();

		if (uvDay != today) {
			putUVDay(eventName);
			trackEvent(eventName);
		}
	}

	/** 用于获取UV统计事件的日期 **/
	private int getUVDay(String eventName) {
		JSONObject jsonObjTimer = JsonPrefs.get(mContext, "UVDay");

		// Returns 0 when no day is recorded for this name.
		return JsonUtils.getInt(jsonObjTimer, eventName, 0);
	}

	/** 用于记录UV统计的日期用的 **/
	private void putUVDay(String eventName) {
		// The whole "UVDay" object is read, updated and written back, so days stored for other
		// event names are kept.
		JSONObject jsonObjTimer = JsonPrefs.get(mContext, "UVDay");
		jsonObjTimer = JsonUtils.put(jsonObjTimer, eventName,
				TimeUtils.getDay());
		JsonPrefs.put(mContext, "UVDay", jsonObjTimer);
	}

	/**
	 * A method is used to time events. This method calculates the timing the
	 * completion of event. the event occurred between {@link #timeEvent(String)
	 * timeEvent()} and {@link #trackEvent(String, JSONObject)
	 * trackEvent()} for the same event name.
	 * 
	 * @param eventName
	 *            the name of the event to associate with the current time.
	 **/
	public void timeEvent(String eventName) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}
		mEventTracker.timeEvent(eventName);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user performs an action in your app, you can track an event
	 * to help you understand user flow through your application.
	 * 
	 * @param eventName
	 *            The event name.
	 */
	public void trackEvent(String eventName) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		// Overloads without an eventType use type 2. This one routes through trackEvent(String,
		// int).
		this.trackEvent(eventName, 2);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * with properties to help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param properties
	 *            The properties you'd like to add to the event, can be empty or
	 *            null.
	 */
	public void trackEvent(String eventName, String properties) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		// properties is passed through unchecked and may be null or empty.
		mEventTracker.trackEvent(eventName, properties, 2);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * with properties to help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param properties
	 *            The properties you'd like to add to the event, can be empty or
	 *            null.
	 */
	public void trackEvent(String eventName, JSONObject properties) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		mEventTracker.trackEvent(eventName, properties, 2);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * with properties to help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param properties
	 *            The properties you'd like to add to the event, can be empty or
	 *            null.
	 */
	public void trackEvent(String eventName, Map<String, Object> properties) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		mEventTracker.trackEvent(eventName, properties, 2);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event to
	 * help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param eventType
	 *            The type of event.
	 */
	public void trackEvent(String eventName, int eventType) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		mEventTracker.trackEvent(eventName, eventType);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * with properties to help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param properties
	 *            The properties you'd like to add to the event, can be empty or
	 *            null.
	 * @param eventType
	 *            The type of event.
	 */
	public void trackEvent(String eventName, String properties, int eventType) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		mEventTracker.trackEvent(eventName, properties, eventType);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * with properties to help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param properties
	 *            The properties you'd like to add to the event, can be empty or
	 *            null.
	 * @param eventType
	 *            The type of event.
	 */
	public void trackEvent(String eventName, JSONObject properties, int eventType) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		mEventTracker.trackEvent(eventName, properties, eventType);
	}

	/**
	 * Track an event.
	 * 
	 * Everytime the user perform a action in your app, you can track a event to
	 * help you understand user flow through your app.
	 * 
	 * @param eventName
	 *            The event name.
	 * @param properties
	 *            The properties you'd like to add to the event, can be empty or
	 *            null.
	 * @param eventType
	 *            The type of event.
	 */
	public void trackEvent(String eventName, Map<String, Object> properties,
			int eventType) {
		if (eventName == null) {
			throw new IllegalArgumentException("eventName must not be null.");
		}

		mEventTracker.trackEvent(eventName, properties, eventType);
	}

	/**
	 * Track an event about error.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * about error to help you understand user flow through your app.
	 * 
	 * @param errorName
	 *            The error name.
	 */
	public void trackError(String errorName) {
		if (errorName == null) {
			throw new IllegalArgumentException("errorName must not be null.");
		}
		// Without a description or exception, null is passed for both, with event type 2.
		mEventTracker.trackError(errorName, null, null, 2);
	}

	/**
	 * Track an event about error.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * about error to help you understand user flow through your app.
	 * 
	 * @param errorName
	 *            The error name.
	 * @param description
	 *            The description for error.
	 */
	public void trackError(String errorName, String description) {
		if (errorName == null) {
			throw new IllegalArgumentException("errorName must not be null.");
		}
		mEventTracker.trackError(errorName, description, null, 2);
	}

	/**
	 * Track an event about error.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * about error to help you understand user flow through your app.
	 * 
	 * @param errorName
	 *            The error name.
	 * @param exception
	 *            The exception for error.
	 */
	public void trackError(String errorName, Exception exception) {
		if (errorName == null) {
			throw new IllegalArgumentException("errorName must not be null.");
		}
		mEventTracker.trackError(errorName, null, exception, 2);
	}

	/**
	 * Track an event about error.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * about error to help you understand user flow through your app.
	 * 
	 * @param errorName
	 *            The error name.
	 * @param description
	 *            The description for error.
	 * @param exception
	 *            The exception for error.
	 */
	public void trackError(String errorName, String description, Exception exception) {
		if (errorName == null) {
			throw new IllegalArgumentException("errorName must not be null.");
		}
		mEventTracker.trackError(errorName, description, exception, 2);
	}

	/**
	 * Track an event about error.
	 * 
	 * Everytime the user perform a action in your app, you can track a event
	 * about error to help you understand user flow through your app.
	 * 
	 * @param errorName
	 *            The error name.
	 * @param description
	 *            The description for error.
	 * @param exception
	 *            The exception for error.
	 * @param eventType
	 *            The event type for event.
	 */
	public void trackError(String errorName, String description, Exception exception, int eventType) {
		if (errorName == null) {
			throw new IllegalArgumentException("errorName must not be null.");
		}
		mEventTracker.trackError(errorName, description, exception, eventType);
	}

	/**
	 * Record a pageview or screenview when a activity is resumed.
	 * 
	 * If you are not overriding {@link Activity#onResume()} to include an
	 * {@link Activity} instance, you have to call
	 * {@link #activityResume(Activity)} on your class, so that the system can
	 * track the view screen or page,
	 * 
	 * @param activity
	 *            The activity is resumed.
	 */
	public void activityResume(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null.");
		}
		// The activity is passed on as given, so the same instance must be used in the matching
		// activityPause call.
		mActivityTracker.onResume(activity);
	}

	/**
	 * Record a pageview or screenview when a activity is paused.
	 * 
	 * If you are not overriding {@link Activity#onPause()} to include an
	 * {@link Activity} instance, you have to call {@link #activityPause(Activity)} on your class, so
	 * that the system can track the view screen or page,
	 * 
	 * @param activity
	 *            The activity is paused.
	 */
	public void activityPause(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null.");
		}
		mActivityTracker.onPause(activity);
	}

	/**
	 * Record a pageview or screenview when a activity is resumed.
	 * 
	 * If you are not overriding {@link Activity#onResume()} to include an
	 * {@link Activity} instance, you have to call
	 * {@link #activityResume(Activity, String)} on your class, so that the
	 * system can track the view screen or page,
	 * 
	 * @param activity
	 *            The activity is resumed.
	 * @param description
	 *            The description for activity resumed.
	 */
	public void activityResume(Activity activity, String description) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null.");
		}
		mActivityTracker.onResume(activity, description);
	}

	/**
	 * Record a pageview or screenview when a activity is paused.
	 * 
	 * If you are not overriding {@link Activity#onPause()} to include an
	 * {@link Activity} instance, you have to call
	 * {@link #activityPause(Activity, String)} on your class, so that the system
	 * can track the view screen or page,
	 * 
	 * @param activity
	 *            The activity is paused.
	 * @param description
	 *            The description for activity paused.
	 */
	public void activityPause(Activity activity, String description) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null.");
		}
		mActivityTracker.onPause(activity, description);
	}

	/**
	 * If you don't add session management to an {@link Activity} instance, you
	 * can manually start session.
	 * 
	 * If you used {@link #sessionStart()} to start session, you have to finish
	 * session manually. You can call {@link #sessionEnd()} to finish session manually.
	 */
	public void sessionStart() {
		// A session started here is not ended automatically; sessionEnd() has to be called.
		mSessionManager.start();
	}

	/**
	 * If you don't add session management to an {@link Activity} instance, you
	 * can manually end session.
	 * 
	 * If you used {@link #sessionStart()} to start session, you have to finish
	 * session manually. You can call {@link #sessionEnd()} to finish session manually.
	 */
	public void sessionEnd() {
		mSessionManager.end();
	}

	/**
	 * Register JSInterface.
	 * 
	 * This method will register JS interface for {@link WebView} instance you
	 * provided to bind JS interface.
	 * 
	 * @param webView
	 *            The {@link WebView} instance to bind JS interface.
	 */
	public void registerJSInterface(WebView webView) {
		if (webView == null) {
			throw new IllegalArgumentException("webview must not be null.");
		}
		// A new WebViewBinder is created on every call. A null client is passed through as given.
		new WebViewBinder().bind(this, webView, null);
	}

	/**
	 * Register JSInterface for {@link WebView} instance.
	 * 
	 * This method will register JS interface for {@link WebView} instance you
	 * provided to bind JS interface.
	 * 
	 * @param webView
	 *            The {@link WebView} instance to bind JS interface.
	 * @param client
	 *            The Default {@link WebChromeClient} for JS interface.
	 */
	public void registerJSInterface(WebView webView, WebChromeClient client) {
		if (webView == null) {
			throw new IllegalArgumentException("webview must not be null.");
		}
		new WebViewBinder().bind(this, webView, client);
	}

	public void showToast(String desc) {
		Log.d("TAG", "Js Invoker Native Debug Function");
		// Toast.makeText needs a thread with a Looper, so callers off the main thread must post
		// this to it.
		Toast.makeText(mContext, desc, Toast.LENGTH_LONG).show();
	}
}
