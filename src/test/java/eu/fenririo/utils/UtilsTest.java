/*
 * Drives the utils bridge through a Robolectric AppActivity and checks its effects through shadows
 * and through the evalString log read by AppActivityTest.logs. The tests cover key-value storage
 * and the daily word notification. For the notification, scheduleDailyWordNotification stores the
 * word and a time in default preferences and sets an alarm whose PendingIntent reaches
 * PuzzlyWordsBroadcastReceiver. They also cover permission answers fed to
 * onRequestPermissionsResult, picking and square-cropping a profile picture, sharing, event
 * logging, the review request, orientation, resume forwarding, callback renaming and purchase
 * commits. A fresh activity is set up before each test, and tests that change a static callback
 * name set it back in a finally block.
 */
package eu.fenririo.utils;

import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    /**
     * These request codes are the ones the bridge uses, as the tests assert when permissions are
     * requested and when the chooser starts.
     */
    private static final int PICK_IMAGE_ID = 12341;
    private static final int SHARE_FACEBOOK_ID = 12342;
    private static final int POST_NOTIFICATIONS_ID = 12343;
    /**
     * One hour in milliseconds, the unit of the alarm and of the stored timestamps.
     */
    private static final long HOUR = 60L * 60 * 1000;

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        // setup() runs the activity through create, start and resume, and the controller is kept
        // so that tests can pause and resume it later.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private static String lastScript() {
        final List<String> scripts = logs("evalString");
        // This gives null when nothing has been sent to JavaScript yet.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    @Test
    public void storageRoundTripsAndMissingKeysReadEmpty() {
        // Values land in the private "fenririo" preferences, and a removed or missing key reads
        // back as "" rather than null.
        assertTrue(utils.setItem("level", "12"));
        assertEquals("12", utils.getItem("level"));
        assertEquals("12", activity.getSharedPreferences("fenririo", Context.MODE_PRIVATE).getString("level", null));
        assertTrue(utils.removeItem("level"));
        assertEquals("", utils.getItem("level"));
    }

    // The daily word notification

    private SharedPreferences defaultPrefs() {
        // The daily word state lives in the default preferences, not in the "fenririo" file used
        // by setItem.
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification postedNotification() {
        final List<Notification> posted =
                shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // This gives the first posted notification, or null when nothing was posted.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private void storeWord(long timestamp) {
        // The 6-hour window is the span after the timestamp in which the receiver still posts. The
        // tests show it posts 1 hour after the timestamp, re-arms before it and drops the word 9
        // hours after it.
        defaultPrefs().edit().putString("dailyWord", "crane").putLong("dailyWordTimestamp", timestamp)
                .putLong("dailyWordWindow", 6 * HOUR).commit();
    }

    private void receive() {
        // The receiver is called directly, and then the main looper is idled so that any work it
        // posted runs before the assertions.
        new PuzzlyWordsBroadcastReceiver().onReceive(activity, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduledAlarmReachesTheReceiverWhichPostsTheWord() throws Exception {
        utils.scheduleDailyWordNotification("crane");
        // The default of -1 makes a missing timestamp visible.
        final long timestamp = defaultPrefs().getLong("dailyWordTimestamp", -1);
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(timestamp, alarm.getTriggerAtMs());
        // The alarm is set more than a day ahead of now.
        assertTrue(timestamp > System.currentTimeMillis() + 24 * HOUR);

        // The alarm fires inside the window: its PendingIntent reaches the registered receiver.
        defaultPrefs().edit().putLong("dailyWordTimestamp", System.currentTimeMillis() - HOUR).commit();
        // Moving the stored time an hour into the past puts now inside the window, so the receiver
        // posts instead of re-arming when the PendingIntent fires.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        final Notification notification = postedNotification();
        assertNotNull(notification);
        assertEquals("Your Word of the Day: CRANE", shadowOf(notification).getContentText());
        assertEquals(PuzzlyWordsBroadcastReceiver.CHANNEL_ID, notification.getChannelId());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Posting uses up the stored word.
        assertFalse(defaultPrefs().contains("dailyWord"));
    }

    @Test
    public void cancelClearsTheWordAndTheAlarm() {
        utils.scheduleDailyWordNotification("crane");
        utils.cancelDailyWordNotification();
        assertNull(alarms().getNextScheduledAlarm());
        assertFalse(defaultPrefs().contains("dailyWord"));
        assertFalse(defaultPrefs().contains("dailyWordTimestamp"));
    }

    @Test
    public void receiverBeforeTheTimeReArmsTheAlarm() {
        // One hour ahead is before the time, so the receiver re-arms the alarm for the same
        // timestamp and keeps the word.
        final long timestamp = System.currentTimeMillis() + HOUR;
        storeWord(timestamp);
        receive();
        assertNull(postedNotification());
        assertEquals(timestamp, alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertEquals("crane", defaultPrefs().getString("dailyWord", null));
    }

    @Test
    public void receiverAfterTheWindowDropsTheWord() {
        // Nine hours back with a 6-hour window is past the window, so both keys are removed
        // without posting.
        storeWord(System.currentTimeMillis() - 9 * HOUR);
        receive();
        assertNull(postedNotification());
        assertFalse(defaultPrefs().contains("dailyWord"));
        assertFalse(defaultPrefs().contains("dailyWordTimestamp"));
    }

    @Test
    public void receiverWithoutTimestampDoesNothing() {
        // Without a timestamp the receiver neither posts, re-arms nor clears the word.
        defaultPrefs().edit().putString("dailyWord", "crane").commit();
        receive();
        assertNull(postedNotification());
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals("crane", defaultPrefs().getString("dailyWord", null));
    }

    // Permissions

    private void answer(int requestCode, String permission, int result) {
        // This simulates the system answering a request for the single given permission.
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{result});
    }

    @Test
    public void notificationPermissionIsAskedAndItsAnswerReachesJavaScript() {
        // Under Robolectric the permission starts out not granted.
        assertFalse(utils.IsNotificationPermissionGranted());
        utils.AskForNotificationPermission();
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(POST_NOTIFICATIONS_ID, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);

        // The permission is granted on the application shadow first, because
        // IsNotificationPermissionGranted reads the real permission state, which the answer
        // callback alone does not change.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        answer(POST_NOTIFICATIONS_ID, Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED);
        assertTrue(utils.IsNotificationPermissionGranted());
        // A grant is reported to JavaScript as 1.
        assertEquals("cc.FenririoUtils.onRequestPermissionsResult(1)", lastScript());
    }

    @Test
    public void refusedNotificationPermissionTellsWhetherItCanBeAskedAgain() {
        // When a rationale may still be shown, a denial reports 0 and the permission counts as
        // grantable. Without a rationale, it reports -1 and is not grantable.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        assertTrue(utils.IsNotificationPermissionGrantable());
        answer(POST_NOTIFICATIONS_ID, Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_DENIED);
        assertEquals("cc.FenririoUtils.onRequestPermissionsResult(0)", lastScript());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false);
        assertFalse(utils.IsNotificationPermissionGrantable());
        answer(POST_NOTIFICATIONS_ID, Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_DENIED);
        assertEquals("cc.FenririoUtils.onRequestPermissionsResult(-1)", lastScript());
    }

    // The profile picture

    /** Returns the picture that reached JavaScript after the picker answered with this bitmap. */
    private Bitmap pick(Bitmap picture) {
        utils.pickImage();
        // The chooser is taken off the queue here, and its intent is needed to deliver the result.
        final ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        final Intent data = new Intent();
        // The picture travels as a Bitmap in the "data" extra of the result.
        data.putExtra("data", picture);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, data);
        final String script = lastScript();
        final String prefix = "cc.gameControl.profileImageSelectCallback('";
        // The callback carries the picture as Base64 PNG text inside single quotes.
        assertTrue(script, script.startsWith(prefix) && script.endsWith("')"));
        // The prefix is cut off, along with the two closing characters "')", before the text is
        // decoded.
        final byte[] png = Base64.decode(script.substring(prefix.length(), script.length() - 2), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** A picture in three bands along its long side: red, green in the middle square, blue. */
    private static Bitmap banded(int width, int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // lon is the long side and side is the short one.
        final int lon = Math.max(width, height);
        final int side = Math.min(width, height);
        for (int i = 0; i < lon; i++) {
            // For 300x500, lon is 500 and side is 300, so rows 0 to 99 are red, rows 100 to 399
            // are green and rows 400 to 499 are blue. The green band is exactly the middle square.
            final int color = i < (lon - side) / 2 ? Color.RED : i < (lon + side) / 2 ? Color.GREEN : Color.BLUE;
            for (int j = 0; j < side; j++) {
                // In a tall picture the bands run down the rows (y = i), and in a wide one they
                // run across the columns.
                if (width < height) bitmap.setPixel(j, i, color); else bitmap.setPixel(i, j, color);
            }
        }
        return bitmap;
    }

    @Test
    public void pickImageStartsTheChooserAndSendsTheCroppedPicture() {
        utils.pickImage();
        // peek leaves the request queued, so the next line removes it and pick() then finds its
        // own chooser.
        final ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(PICK_IMAGE_ID, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        shadowOf(activity).getNextStartedActivityForResult();

        final Bitmap picture = pick(banded(300, 500));
        // The green middle square of 300x500 comes back as 200x200. Green at rows 5 and 194 shows
        // that neither the red band nor the blue band survived the crop.
        assertEquals(200, picture.getWidth());
        assertEquals(200, picture.getHeight());
        assertEquals(Color.GREEN, picture.getPixel(100, 5));
        assertEquals(Color.GREEN, picture.getPixel(100, 194));
    }

    @Test
    public void wideProfilePictureIsCroppedToItsMiddle() {
        // For a wide picture the middle square is cut from the columns, so green is checked near
        // the left and right edges.
        final Bitmap picture = pick(banded(500, 300));
        assertEquals(200, picture.getWidth());
        assertEquals(200, picture.getHeight());
        assertEquals(Color.GREEN, picture.getPixel(5, 100));
        assertEquals(Color.GREEN, picture.getPixel(194, 100));
    }

    @Test
    public void refusedStoragePermissionTellsJavaScriptOrOpensTheSettings() {
        // With a rationale available, JavaScript is asked to explain the storage permission.
        // Without one, the denial opens this app's settings page instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        answer(PICK_IMAGE_ID, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals("cc.gameControl.profileImageSelectPermissions()", lastScript());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        answer(PICK_IMAGE_ID, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        final Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    // Share, app events and review

    @Test
    public void shareAsksForStorageThenSharesTheScreenshot() throws Exception {
        // Without storage permission, sharing first requests READ_EXTERNAL_STORAGE under the share
        // request code.
        utils.shareImageFacebook();
        assertEquals(SHARE_FACEBOOK_ID, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The screenshot is written where the share reads it, and its 64x32 size identifies it in
        // the ShareDialog log.
        try (FileOutputStream out = new FileOutputStream(activity.getFilesDir() + "/game_screenshot.png")) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(SHARE_FACEBOOK_ID, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // The logged size shows that the file written above is the photo that was shared once
        // permission was granted.
        assertEquals("share 1 photo(s) 64x32 AUTOMATIC", logs("ShareDialog").get(0));
    }

    @Test
    public void eventsReachTheLoggerWithTheirValueAndParameters() {
        utils.logEvent("level_start");
        utils.logEvent("hint_used", 2f);
        utils.logEvent("level_end", "{\"level\":3}");
        utils.logEvent("coins", 1.5f, "{\"source\":\"shop\"}");
        // JSON that fails to parse still logs the event, only without parameters, as entries 4 and
        // 5 show.
        utils.logEvent("broken", "{not json");
        utils.logEvent("broken", 4f, "{not json");
        utils.logPurchase(2f, "EUR");
        utils.logPurchase(2f, "XYZ");
        final List<String> events = logs("AppEventsLogger");
        assertEquals("level_start", events.get(0));
        assertEquals("hint_used 2.0", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("level_end Bundle[") && events.get(2).contains("level=3"));
        assertTrue(events.get(3), events.get(3).startsWith("coins 1.5 Bundle[") && events.get(3).contains("source=shop"));
        assertEquals("broken", events.get(4));
        assertEquals("broken 4.0", events.get(5));
        assertEquals("purchase 2.0 EUR", events.get(6));
        // Eight calls leave seven entries, because the purchase in "XYZ" logs nothing.
        assertEquals(7, events.size());
    }

    @Test
    public void failedReviewRequestReachesJavaScript() {
        // In this setup the review request fails, so the failure callback is the script expected.
        utils.showIAPReview();
        assertEquals("cc.FenririoUtils.onIAPReviewFailed()", lastScript());
    }

    // Screen, lifecycle and callback names

    @Test
    public void orientationLocksAndNotch() {
        utils.lockOrientationLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        utils.lockOrientationPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        utils.unlockOrientationLandscape();
        // Unlocking leaves the orientation to the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        assertTrue(utils.hasNotch());
    }

    @Test
    public void resumeReachesJavaScriptOnceItIsReady() {
        // While js_ready is false, a resume is not forwarded, and hide_splash() makes it
        // forwarded.
        utils.js_ready = false;
        controller.pause().resume();
        assertNull(lastScript());
        utils.hide_splash();
        controller.pause().resume();
        assertEquals("cc.gameControl.onAppResume()", lastScript());
    }

    @Test
    public void initCallbackStringRenamesTheCallbackObject() {
        utils.initCallbackString("cc.Renamed");
        try {
            utils.callCallback("ping");
            assertEquals("cc.Renamed.ping()", lastScript());
        } finally {
            // The default callback name is restored for the other tests.
            utils.initCallbackString("cc.FenririoUtils.callback");
        }
    }

    @Test
    public void commitPurchaseByTokenWaitsForBillingThenConsumes() {
        utils.instance.billingActive = false; // as after a disconnect: the client connects again
        assertFalse(utils.commitPurchaseByToken("token-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(utils.commitPurchaseByToken("token-1"));
        assertEquals("purchase consumed 8 token-1", logs(utils.TAG).get(logs(utils.TAG).size() - 1));
    }
}
