/*
 * Reads the app's install referrer once, keeps the result in static fields and a private
 * preferences file named "installtracker", and reports it to JavaScript. Start marks that a report
 * is wanted, then either begins a connection, waits for one already running, or reports at once.
 * StartConnecting first restores any stored result; a stored nonzero status is reported without
 * contacting the referrer service again. Otherwise the listener reads the referrer, ends the
 * connection, reports, and saves. Every report passes url, click time, install time, the instant
 * flag and Status to the JavaScript function named in callback, and is sent only after Start has
 * run.
 */
package eu.fenririo.installtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.lang.reflect.InvocationTargetException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InstallTracker
{
	/**
	 * The one client; StartConnecting returns early while it is set, and only a disconnect before
	 * status 3 clears it.
	 */
	static InstallReferrerClient referrerClient;
	static String referrerUrl = "";
	static long referrerClickTime = 0;
	static long appInstallTime = 0;
	static boolean instantExperienceLaunched = false;
	/**
	 * 0 not started, 1 connecting, 3 referrer read, -1 remote error while reading, -2 not
	 * supported, -3 unavailable or any other code, -99 no context; 2 is only held between
	 * connecting and reading.
	 */
	static int Status = 0;
	/**
	 * Set only by Start; until then callCallback does nothing, so StartConnecting can run earlier
	 * without pushing anything into JavaScript.
	 */
	static boolean callbackRequired = false;

	static String callback = "cc.gameControl.installTrackerCallback";

	/**
	 * With Status 1 nothing is sent here, because the listener calls callCallback when it finishes
	 * and will see callbackRequired already true. With -99 the default branch reports the failure
	 * rather than retrying.
	 */
	@SuppressWarnings("unused")
	public static void Start()
	{
		callbackRequired = true;

		switch (Status) {
		case 0: // Not Started
			StartConnecting(getContext());
			break;
		case 1: // Started
			break;
		default:
			callCallback();
			break;
		}
	}

	public static void StartConnecting(final Context context)
	{
		// No retry follows: later Start calls take the default branch and report -99.
		if (context == null) {
			Status = -99;
			return;
		}

		if (referrerClient != null)
			return;

		try {
			final SharedPreferences sharedValues = context.getSharedPreferences(
					"installtracker", Context.MODE_PRIVATE);

			if (sharedValues != null) {
				referrerUrl = sharedValues.getString("url", "");
				referrerClickTime = sharedValues.getLong("click", 0);
				appInstallTime = sharedValues.getLong("install", 0);
				instantExperienceLaunched = sharedValues.getBoolean("instant", false);
				// The -999 default tells a missing key apart from a stored value. If reading the
				// preferences throws, Status keeps its current value.
				Status = sharedValues.getInt("status", -999);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (Status == -999)
			Status = 0;

		// A stored result such as 3 or -3 is reported as is, so the service is asked only until
		// some result has been saved.
		if (Status != 0) {
			callCallback();
			return;
		}

		// Marks the attempt as running, so Start calls made before the listener fires only wait.
		Status = 1;

		referrerClient = InstallReferrerClient.newBuilder(context).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {

			@Override
			public void onInstallReferrerSetupFinished(int responseCode)
			{
				// Every result ends the connection, and is reported and stored.
				switch (responseCode) {
				// Connection established.
				case InstallReferrerClient.InstallReferrerResponse.OK:
					Status = 2;

					ReferrerDetails response = null;
					try {
						response = referrerClient.getInstallReferrer();
						referrerUrl = response.getInstallReferrer();
						referrerClickTime = response.getReferrerClickTimestampSeconds();
						appInstallTime = response.getInstallBeginTimestampSeconds();
						// Reached only after all three values were read; a RemoteException leaves
						// the fields partly updated and sets -1.
						Status = 3;
					} catch (RemoteException e) {
						e.printStackTrace();
						Status = -1;
					}
					break;
				// API not available on the current Play Store app.
				case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
					Status = -2;
					break;
				// Connection couldn't be established, for this or any other response code.
				case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
				default:
					Status = -3;
					break;
				}
				referrerClient.endConnection();

				// The report goes out before saving, so a failed commit still reports but leaves
				// nothing stored, and the next launch connects again.
				callCallback();

				{
					try {
						final SharedPreferences sharedValues = context.getSharedPreferences(
								"installtracker", Context.MODE_PRIVATE);

						if (sharedValues != null) {
							final SharedPreferences.Editor editor = sharedValues.edit();
							editor.putString("url", referrerUrl);
							editor.putLong("click", referrerClickTime);
							editor.putLong("install", appInstallTime);
							editor.putBoolean("instant", instantExperienceLaunched);
							editor.putInt("status", Status);
							editor.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onInstallReferrerServiceDisconnected()
			{
				// Try to connect again, on a new client, unless the referrer has already been read.
				if (Status != 3) {
					referrerClient.endConnection();
					referrerClient = null;
					// StartConnecting reloads the stored status first, so a failure already saved
					// is reported again instead of retried; only with nothing saved does it open a
					// new connection.
					StartConnecting(context);
				}
			}
		});
	}

	// Escapes a value for use inside a double-quoted JavaScript string literal.
	public static String escapeJsString(final String value)
	{
		// A null value becomes the text null, which inside the quotes reads as the string "null".
		// Backslashes are doubled first so the ones added for quotes and line breaks are not
		// doubled again; for example a"b becomes a\"b.
		if (value == null)
			return "null";
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	static void callCallback()
	{
		if (!callbackRequired)
			return;
		((Cocos2dxActivity) getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				// For example: cc.gameControl.installTrackerCallback("x","123", "456", "false",
				// 3), with times and flag as strings and Status as a number.
				Cocos2dxJavascriptJavaBridge.evalString(callback + "(\"" + escapeJsString(referrerUrl)
						+ "\",\"" + referrerClickTime + "\", \"" + appInstallTime
						+ "\", \"" + instantExperienceLaunched + "\", " + Status + ")");
			}
		});
	}

	/**
	 * Looks up the context through a static getContext method, found by reflection; a missing
	 * second class is ignored silently. Returns null when both lookups fail, which StartConnecting
	 * turns into -99.
	 */
	static Context getContext()
	{
		Context context = null;

		try {
			context = (Context) Cocos2dxActivity.class.getMethod("getContext").invoke(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		if (context == null) {
			try {
				context = (Context) Class.forName("eu.fenririo.refferertest.MainActivity")
						.getMethod("getContext").invoke(null);
			} catch (ClassNotFoundException e) {
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		return context;
	}

	/**
	 * These getters return whatever was last loaded or read; before StartConnecting they give "",
	 * 0, 0 and false.
	 */
	@SuppressWarnings("unused")
	public static String getReferrerUrl()
	{
		return referrerUrl;
	}

	@SuppressWarnings("unused")
	public static long getReferrerClickTime()
	{
		return referrerClickTime;
	}

	@SuppressWarnings("unused")
	public static long getAppInstallTime()
	{
		return appInstallTime;
	}

	@SuppressWarnings("unused")
	public static boolean getInstantExpierienceLaunched()
	{
		return instantExperienceLaunched;
	}

	@SuppressWarnings("unused")
	public static int getStatus()
	{
		return Status;
	}
}
