/*
 * Tests the static InstallTracker. Start sends cc.gameControl.installTrackerCallback with the
 * referrer URL, click time, install time, instant flag and status. The status is also stored in
 * the "installtracker" preferences, and a later launch reports stored values from there without
 * connecting.
 */
package eu.fenririo.installtracker;

import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackerTest {
    /**
     * Argument order matches the getters checked in the first test: URL, click time, install time,
     * instant flag, status; here all are empty or zero and the status is -2.
     */
    private static final String RESULT = "cc.gameControl.installTrackerCallback(\"\",\"0\", \"0\", \"false\", -2)";

    /** As at a fresh launch of the process: nothing connected, nothing asked. */
    @Before
    public void freshProcess() {
        InstallTracker.referrerClient = null;
        InstallTracker.Status = 0;
        InstallTracker.callbackRequired = false;
    }

    private static String lastScript() {
        final List<String> scripts = logs("evalString");
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    @Test
    public void startReportsTheReferrerResultAndStoresIt() {
        // Launching the activity already sets status -2 in memory and in the preferences but sends
        // no callback; only Start sends it.
        final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(-2, InstallTracker.getStatus());
        assertEquals(-2, activity.getSharedPreferences("installtracker", Context.MODE_PRIVATE).getInt("status", 0));
        assertFalse(String.valueOf(lastScript()).startsWith("cc.gameControl.installTrackerCallback"));

        InstallTracker.Start();
        assertEquals(RESULT, lastScript());
        assertEquals("", InstallTracker.getReferrerUrl());
        assertEquals(0, InstallTracker.getReferrerClickTime());
        assertEquals(0, InstallTracker.getAppInstallTime());
        assertFalse(InstallTracker.getInstantExpierienceLaunched());
    }

    @Test
    public void laterLaunchReportsTheStoredResultWithoutConnecting() {
        final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // commit writes synchronously, so the values are stored before Start reads them, and
        // freshProcess then clears the statics as a relaunch would.
        activity.getSharedPreferences("installtracker", Context.MODE_PRIVATE).edit()
                .putString("url", "utm_source=ad").putLong("click", 5).putInt("status", 3).commit();
        freshProcess();

        // With a stored status, Start makes no referrer client and reports the stored URL, click
        // time 5 and status 3; install time is not stored, so it reads 0.
        InstallTracker.Start();
        assertNull(InstallTracker.referrerClient);
        assertEquals("cc.gameControl.installTrackerCallback(\"utm_source=ad\",\"5\", \"0\", \"false\", 3)", lastScript());
    }

    @Test
    public void startConnectingWithoutContextIsStatusMinus99() {
        // A null context stops before any client is made and sets status -99.
        InstallTracker.StartConnecting(null);
        assertEquals(-99, InstallTracker.getStatus());
        assertNull(InstallTracker.referrerClient);
    }

    @Test
    public void anUnlistedSetupResultIsStoredAsAFailure() throws Exception {
        // A Play Store whose referrer service refuses the bind: setup finishes with PERMISSION_ERROR.
        final PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(store);
        final ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(packageManager).addServiceIfNotPresent(service);
        shadowOf(packageManager).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // The service resolves by its intent filter, but binding throws SecurityException, so
        // setup ends with a result the tracker stores as -3.
        shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException());

        final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(-3, activity.getSharedPreferences("installtracker", Context.MODE_PRIVATE).getInt("status", 0));
    }
}
