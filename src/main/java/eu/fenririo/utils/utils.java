/*
 * Serves as an Android-side helper for a Cocos2d-x JavaScript game. It exposes static methods that
 * the script side can call, and it sends results back by evaluating JavaScript on the GL thread
 * through Cocos2dxJavascriptJavaBridge. The static `instance`, set in init, supplies the activity
 * context that nearly every method casts to Cocos2dxActivity or Activity, so init must run before
 * those methods are used. The features are string storage in a private "fenririo" preferences
 * file, a daily-word alarm whose data lives in the default preferences, Facebook event logging and
 * photo sharing, Play Billing consumption, the in-app review flow, and picking an image that is
 * returned as a 200-pixel square PNG in Base64. Runtime permission requests carry their own
 * request codes, and onRequestPermissionsResult resumes the matching flow or reports to
 * JavaScript.
 */
package eu.fenririo.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import eu.fenririo.installtracker.InstallTracker;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the SDKClass hooks for init, pause, resume, activity results, permission results and
 * back. It also passes itself as the ConsumeResponseListener to consumeAsync, so consume results
 * arrive in onConsumeResponse.
 */
public class utils extends SDKClass implements ConsumeResponseListener {
    public static final String TAG = "eu.fenririo.utils";
    /**
     * Assigned in init. Only commitPurchaseByToken checks it for null. getItem, setItem,
     * removeItem and hasNotch catch the resulting exception and return their defaults, while the
     * other static helpers dereference it directly.
     */
    public static utils instance;
    /**
     * JavaScript object path that every callCallback overload prefixes to the method name.
     * initCallbackString can replace it, but the hard-coded script strings elsewhere in the class
     * do not use it.
     */
    public static String callback = "cc.FenririoUtils.callback";

    /**
     * POST_NOTIFICATIONS is only a runtime permission from Android 13 (TIRAMISU), so older
     * versions count as granted without a check.
     */
    public static boolean IsNotificationPermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(instance.getContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The script is evaluated on the GL thread where the JavaScript engine runs. The method name
     * is pasted in as written and must be a valid JavaScript identifier: "onReady" evaluates
     * `cc.FenririoUtils.callback.onReady()`.
     */
    static void callCallback(String method) {
        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(utils.callback + '.' + method + "()");
            }
        });
    }

    public static void cancelDailyWordNotification() {
        // Clears the word and its timestamp from the default preferences, not from the "fenririo"
        // store. The stored window is left in place, but rescheduleAlarm needs both values, so it
        // will not re-arm the alarm.
        PreferenceManager.getDefaultSharedPreferences(instance.getContext())
                .edit()
                .remove("dailyWord")
                .remove("dailyWordTimestamp")
                .commit();
        // alarmMgr stays null until init or rescheduleAlarm runs. getAlarmIntent builds the same
        // explicit intent with request code 0, so the PendingIntent matches the scheduled one and
        // cancel removes that alarm.
        if (alarmMgr != null) alarmMgr.cancel(getAlarmIntent(instance.getContext()));
    }

    /**
     * Returns true once the consume request is issued. The outcome only reaches onConsumeResponse
     * later, and that method just logs it.
     */
    public static boolean commitPurchaseByToken(String token) {
        if (instance == null) {
            return false;
        }

        // billingActive is only set inside the asynchronous setup callback. It is therefore
        // usually still false at the second check, and the caller has to try again later.
        if (!instance.billingActive) {
            instance.startBilling();
            if (!instance.billingActive) {
                Log.d(TAG, "Cant commit - billing is not yet active");
                return false;
            }
        }
        // Consuming a purchase token is what lets Play Billing sell the same one-time product
        // again.
        final ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        instance.billingClient.consumeAsync(consumeParams, instance);
        return true;
    }

    /**
     * A fixed request code and the same explicit receiver intent let both scheduling and
     * cancelling resolve to one matching PendingIntent.
     */
    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, PuzzlyWordsBroadcastReceiver.class);
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // passed there and no flags are passed below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Returns "" for a missing key and for any failure, including a call before init. Callers
     * cannot tell an absent key from a stored empty value.
     */
    public static String getItem(String key) {
        String value = "";
        try {
            value = getPrefs().getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Created lazily from the activity, in the file "fenririo". This is a different store from the
     * default preferences used by the daily word alarm.
     */
    private static SharedPreferences getPrefs() {
        if (_prefs == null) {
            _prefs = instance.getContext().getSharedPreferences("fenririo", Context.MODE_PRIVATE);
        }
        return _prefs;
    }

    /**
     * Reports whether the activity window is set to lay out into short-edge display cutouts. It
     * reads the window's cutout mode, not the screen hardware. It returns false below Android 9
     * (P) or on any exception.
     */
    public static boolean hasNotch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Activity activity = (Activity)(instance.getContext());
                WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                return (layoutParams.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Setting js_ready first makes onPause and onResume start forwarding events to the script. The
     * splash overlay is removed from the window manager only if one was added.
     */
    public static void hide_splash() {
        js_ready = true;
        if (splash_view != null) {
            final WindowManager windowManager = ((Activity) instance.getContext()).getWindowManager();
            windowManager.removeView(splash_view);
        }
    }

    /**
     * Malformed JSON yields null instead of an exception, and the logEvent overloads then log
     * without parameters. For example, "{\"level\":3}" becomes a Bundle mapping "level" to the
     * string "3".
     */
    public static Bundle jsonStringToBundle(String jsonStr) {
        try {
            return jsonToBundle(toJsonObject(jsonStr));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Every value goes through getString, so numbers, booleans and nested objects are stored as
     * their JSON text. {"a":1,"b":true} gives the strings "1" and "true".
     */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iter = json.keys();
        while(iter.hasNext()){
            String key = iter.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    /**
     * Does nothing when the logger could not be created in init or init has not run yet.
     */
    public static void logEvent(String name) {
        if (mFBEventLogger != null) {
            mFBEventLogger.logEvent(name);
        }
    }

    /**
     * The float is widened to double before BigDecimal.valueOf, so 0.99f reaches the logger as
     * 0.9900000095367432. Currency.getInstance throws for codes that are not ISO 4217, and that
     * exception is caught and dropped.
     */
    public static void logPurchase(float value, String currencyCode) {
        if (mFBEventLogger != null) {
            try {
                mFBEventLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currencyCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses among three paths. From Android 13 it uses the system photo picker, which needs no
     * storage permission. Older versions use ACTION_PICK if READ_EXTERNAL_STORAGE is granted.
     * Otherwise it requests that permission, and onRequestPermissionsResult calls this method
     * again on a grant. Both chooser paths add camera capture and return to onActivityResult under
     * PICK_IMAGE_ID.
     */
    public static void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent pickerIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            pickerIntent.setType("image/*");
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<Intent> otherIntents = new ArrayList<Intent>();
            otherIntents.add(captureIntent);

            Intent chooserIntent = Intent.createChooser(pickerIntent, "Choose photo");
            // EXTRA_INITIAL_INTENTS expects a Parcelable array, hence the conversion from the
            // list.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherIntents.toArray(new Parcelable[otherIntents.size()]));
            ((Cocos2dxActivity) instance.getContext()).startActivityForResult(chooserIntent, PICK_IMAGE_ID);
        }
        else if (ContextCompat.checkSelfPermission(instance.getContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Intent pickerIntent = new Intent(Intent.ACTION_PICK);
            pickerIntent.setType("image/*");
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<Intent> otherIntents = new ArrayList<Intent>();
            otherIntents.add(captureIntent);

            Intent chooserIntent = Intent.createChooser(pickerIntent, "Choose photo");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherIntents.toArray(new Parcelable[otherIntents.size()]));
            ((Cocos2dxActivity) instance.getContext()).startActivityForResult(chooserIntent, PICK_IMAGE_ID);
        } else {
            ActivityCompat.requestPermissions(((Cocos2dxActivity) (instance.getContext())),
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    PICK_IMAGE_ID);
        }
    }

    /**
     * commit writes synchronously, so the key is gone from disk before this returns. The result is
     * true whenever no exception was thrown; the boolean from commit is not consulted.
     */
    public static boolean removeItem(String key) {
        boolean res = false;
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(key);
            editor.commit();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Takes its own context and fetches AlarmManager lazily, so it does not depend on init or
     * `instance`.
     */
    public static void rescheduleAlarm(Context context) {
        if (alarmMgr == null) alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long dailyWordTimestamp = prefs.getLong("dailyWordTimestamp", -1L);
        long dailyWordWindow = prefs.getLong("dailyWordWindow", -1L);

        // Arms the alarm only when both values are stored. RTC does not wake the device, and
        // setWindow lets delivery fall anywhere within the window: a timestamp of 11:15 with a
        // six-hour window fires between 11:15 and 17:15.
        if ((dailyWordWindow != -1L) && (dailyWordTimestamp != -1L))
            alarmMgr.setWindow(AlarmManager.RTC, dailyWordTimestamp, dailyWordWindow, getAlarmIntent(context));
    }

    /**
     * Per-axis scale factors go into a matrix applied by createBitmap with filtering. A 400x400
     * bitmap scaled to 200x200 uses factors of 0.5. A null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        if (bitmap == null) {
            return null;
        }
        int orgWidth = bitmap.getWidth();
        int orgHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / orgWidth, newHeight / orgHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    public static void scheduleDailyWordNotification(String wordToBase64) {
        // Cancelling first removes any earlier alarm and stored word, so only one schedule exists
        // at a time.
        cancelDailyWordNotification();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance.getContext());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The target is two days ahead at 10:30, plus a random offset. Only hour and minute are
        // set, so the current seconds and milliseconds carry over. Called on a Monday at 18:00
        // with an offset of 45, it targets Wednesday 11:15.
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 30);
        // nextInt(120) yields 0 to 119, so the start falls between 10:30 and 12:29.
        calendar.add(Calendar.MINUTE, (new Random()).nextInt(120));

        prefs.edit()
                .putString("dailyWord", wordToBase64)
                .putLong("dailyWordTimestamp", calendar.getTimeInMillis())
                .putLong("dailyWordWindow", 6L * AlarmManager.INTERVAL_HOUR)
                .commit();
        // The values are committed before this call because rescheduleAlarm reads them back from
        // the preferences.
        rescheduleAlarm(instance.getContext());

    }

    /**
     * commit writes synchronously. The result is true whenever no exception was thrown, whatever
     * commit itself returns.
     */
    public static boolean setItem(String key, String val) {
        boolean res = false;
        try {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, val);
            editor.commit();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Needs both READ and WRITE external storage. Each missing permission is requested separately
     * under SHARE_FACEBOOK_ID, and a grant re-enters this method, which then asks for the next one
     * or shares.
     */
    public static void shareImageFacebook() {
        if (ContextCompat.checkSelfPermission(instance.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            if (ContextCompat.checkSelfPermission(instance.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {


                // The screenshot is read from the app's internal files directory. decodeFile
                // returns null if the file is absent.
                String imageFile_uri = instance.getContext().getFilesDir().getAbsolutePath() + "/" + SHARE_IMAGE_PATH;
                Bitmap image_bitmap = BitmapFactory.decodeFile(imageFile_uri);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image_bitmap)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                ShareDialog shareDialog = new ShareDialog(((Cocos2dxActivity) (instance.getContext())));
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            } else {
                ActivityCompat.requestPermissions(((Cocos2dxActivity) (instance.getContext())),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        SHARE_FACEBOOK_ID);
            }
        } else {
            ActivityCompat.requestPermissions(((Cocos2dxActivity) (instance.getContext())),
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    SHARE_FACEBOOK_ID);
        }
    }

    /**
     * Requests a ReviewInfo and then launches the flow. Only a failed request notifies the script,
     * through onIAPReviewFailed; the launched flow's completion is just logged.
     */
    public static void showIAPReview() {
        final ReviewManager reviewManager = ReviewManagerFactory.create(instance.getContext());
        final Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Log.d(TAG, "#IVARS review info: " + reviewInfo.toString());
                    Task<Void> flow = reviewManager.launchReviewFlow(((Cocos2dxActivity) instance.getContext()), reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> flowTask) {
                            Log.d(TAG, "#IVARS review flow FINISHED");
                        }
                    });
                } else {
                    Log.d(TAG, "#IVARS review flow FAILED");
                    ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.FenririoUtils.onIAPReviewFailed()");
                        }
                    });

                }
            }
        });

    }

    /**
     * Shared between init, rescheduleAlarm and cancelDailyWordNotification. Whichever of the first
     * two runs first fills it.
     */
    private static AlarmManager    alarmMgr;
    private static SharedPreferences _prefs;
    static String appKey = "";
    static View splash_view;
    /**
     * Built once in init with pending purchases enabled; startBilling and commitPurchaseByToken
     * use it afterwards.
     */
    public BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Never reset. Because the check is a post-increment compared with 20, at most 21 connection
     * attempts are made over the object's life, successful ones included.
     */
    public int billingRetries = 0;
    public boolean billingActive = false;
    /**
     * True only while startConnection is being called synchronously. A nested startBilling during
     * that call returns at once.
     */
    public boolean billingInStack = false;
    /**
     * Stays false until hide_splash, so lifecycle events before the script is ready are not
     * forwarded.
     */
    public static boolean js_ready = false;
    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell the
     * image-pick, share and notification flows apart.
     */
    private static final int PICK_IMAGE_ID = 12341;
    private static final int SHARE_FACEBOOK_ID = 12342;
    private static final int POST_NOTIFICATIONS_ID = 12343;
    private static final String SHARE_IMAGE_PATH = "game_screenshot.png";
    /**
     * Reconnects when the service disconnects or setup returns a non-OK code. Once the retry
     * budget is spent, later disconnections leave billingActive false for good.
     */
    private void startBilling()
    {
        if(billingInStack)
            return;
        if(billingRetries++>20)
            return;
        billingInStack = true;
        Log.d(TAG, "start billing client");
        billingClient.startConnection(new BillingClientStateListener()
        {

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection.
                Log.d(TAG, "billing client disconnected");
                billingActive=false;
                startBilling();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "billing client connected");
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingResponseCode.OK) {
                    billingActive = true;
                } else {
                    startBilling();
                }
            }
        });
        billingInStack = false;
    }

    @Override
    public void init(Context context)
    {
        // The static reference is set before anything else so that the helpers called later can
        // reach the context.
        instance = this;
        super.init(context);
        Log.d(TAG, "init");
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        InstallTracker.StartConnecting(context);
        // A failure to create the Facebook logger is tolerated. mFBEventLogger then stays null,
        // and every logEvent and logPurchase does nothing.
        try {
            mFBEventLogger = AppEventsLogger.newLogger(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Purchase updates are only logged. Consumption is driven separately through
        // commitPurchaseByToken with a token supplied by the caller.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Log.d(TAG, "onPurchasesUpdated");
            }
        };
        Log.d(TAG, "creating billing client");
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        startBilling();
    }

    static AppEventsLogger mFBEventLogger;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_ID) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bitmap bitmap = null;
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // An exception anywhere in this block, such as a null cursor or a URI with no
                    // DATA column, skips to the catch. Whatever bitmap was decoded before the
                    // failure is kept.
                    Cursor c = instance.getContext().getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    BitmapFactory.Options optionsBitmap = new BitmapFactory.Options();
                    optionsBitmap.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(picturePath, optionsBitmap);
                    Cursor cursorOrientation = instance.getContext().getContentResolver().query(
                            selectedImage,
                            new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                            null,
                            null,
                            null);
                    // Only a single-row result is trusted. An orientation of 90 rotates the
                    // bitmap, so a 3000x4000 decode becomes 4000x3000.
                    if (cursorOrientation.getCount() == 1) {
                        cursorOrientation.moveToFirst();
                        int orientation = cursorOrientation.getInt(0);
                        if (orientation > 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(orientation);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                    }
                    cursorOrientation.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bitmap == null) {
                    try {
                        // A camera capture started without an output location returns a small
                        // thumbnail in the "data" extra, and that thumbnail is used when no file
                        // could be decoded.
                        bitmap = (Bitmap) data.getExtras().get("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null)  // reading bitmap was not failed
                {
                    try {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        Log.d(TAG, "Bitmap: " + bitmapWidth + "x" + bitmapHeight);
                        if (bitmapHeight != bitmapWidth) // is really need crop (is not square)
                        {
                            if (bitmapHeight > bitmapWidth)  // height is bigger than width => cut top and bottom
                            {
                                // For 3000x4000 the crop starts at y = 500 and keeps a 3000x3000
                                // square from the middle.
                                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmapHeight - bitmapWidth) / 2, bitmapWidth, bitmapWidth);
                                bitmapHeight = bitmapWidth;
                            } else {  // width is bigger than height => cut left and right side
                                bitmap = Bitmap.createBitmap(bitmap, (bitmapWidth - bitmapHeight) / 2, 0, bitmapHeight, bitmapHeight);
                                bitmapWidth = bitmapHeight;
                            }
                        }
                        // After cropping, width equals height, so the factor is side / 200. A
                        // 3000-pixel square gives 15 and a 100-pixel square gives 0.5, so both end
                        // at 200x200 and smaller images are enlarged.
                        float coef = Math.max((float) bitmapWidth / 200, (float) bitmapHeight / 200);
                        float newWidth = bitmapWidth / coef;
                        float newHeight = bitmapHeight / coef;
                        Bitmap new_bitmap = scaleBitmap(bitmap, newWidth, newHeight);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        new_bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // NO_WRAP keeps the output on one line. Base64 has no quote or backslash
                        // characters, so the text can sit inside the single-quoted script literal
                        // as is.
                        final String encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.gameControl.profileImageSelectCallback('" + encoded + "')");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // The script is notified before super.onPause runs.
        if(js_ready)
            ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString( "cc.gameControl.onAppPause()");
                }
            });
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PICK_IMAGE_ID retries pickImage on a grant. The two branches below handle a denial.
        if (requestCode == PICK_IMAGE_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                // When denied, JS is told if shouldShowRequestPermissionRationale holds for the storage permission. Otherwise the
                // app's system settings page opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(((Cocos2dxActivity) instance.getContext()),
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.gameControl.profileImageSelectPermissions()");
                            }
                        });
                    } else {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", instance.getContext().getPackageName(), null);
                        intent.setData(uri);
                        ((Cocos2dxActivity) instance.getContext()).startActivityForResult(intent, 1);
                    }
                }
            }
        } else if (requestCode == SHARE_FACEBOOK_ID) {
            // A grant re-enters shareImageFacebook, which then checks the next permission or
            // shares. A denial is ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareImageFacebook();
            }
        } else if (requestCode == POST_NOTIFICATIONS_ID) {
            // The script receives 1 for granted, 0 for denied while a rationale may still be
            // shown, and -1 for denied when the system says no rationale should be shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("cc.FenririoUtils.onRequestPermissionsResult(1)");
                    }
                });
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(((Cocos2dxActivity) instance.getContext()),
                        android.Manifest.permission.POST_NOTIFICATIONS)) {
                    ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.FenririoUtils.onRequestPermissionsResult(0)");
                        }
                    });
                } else {
                    ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.FenririoUtils.onRequestPermissionsResult(-1)");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // Runs after super.onResume, the reverse of the order in onPause.
        if(js_ready)
            ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString( "cc.gameControl.onAppResume()");
                }
            });
    }

    /**
     * data is placed between double quotes as written, so it must not contain a double quote,
     * backslash or line break. ("onLoad", "ok") evaluates
     * `cc.FenririoUtils.callback.onLoad("ok")`.
     */
    static void callCallback(String method, String data) {
        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(utils.callback + '.' + method + "(\"" + data + "\")");
            }
        });
    }

    /**
     * Same rules as the one-argument overload, with status passed as a second string argument.
     */
    static void callCallback(String method, String data, String status) {
        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(utils.callback + '.' + method + "(\"" + data + "\",\"" + status + "\")");
            }
        });
    }

    /**
     * Does nothing while the logger is null.
     */
    public static void logEvent(String name, float value) {
        if (mFBEventLogger != null) {
            mFBEventLogger.logEvent(name, value);
        }
    }

    /**
     * Each of the three values is quoted as a separate string argument, under the same character
     * limits as the other overloads.
     */
    static void callCallback(String method, String data, String data2, String data3) {
        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(utils.callback + '.' + method + "(\"" + data + "\",\"" + data2 + "\", \"" + data3 +"\")");
            }
        });
    }

    /**
     * Invalid JSON falls back to logging the bare event name, so the event is still recorded.
     */
    public static void logEvent(String name, String json_param) {
        if (mFBEventLogger != null) {
            Bundle params = jsonStringToBundle(json_param);
            if (params != null) {
                mFBEventLogger.logEvent(name, params);
            } else {
                mFBEventLogger.logEvent(name);
            }
        }
    }

    /**
     * Keeps the value when the JSON cannot be parsed, logging name and value without parameters.
     */
    public static void logEvent(String name, float value, String json_param) {
        if (mFBEventLogger != null) {
            Bundle params = jsonStringToBundle(json_param);
            if (params != null) {
                mFBEventLogger.logEvent(name, value, params);
            } else {
                mFBEventLogger.logEvent(name, value);
            }
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult under POST_NOTIFICATIONS_ID and is reported
     * to the script as 1, 0 or -1.
     */
    public static void AskForNotificationPermission() {
        ActivityCompat.requestPermissions(((Cocos2dxActivity) instance.getContext()),
                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                POST_NOTIFICATIONS_ID);
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and once the
     * system stops offering the dialog, so false alone does not mean the request is blocked.
     */
    public static boolean IsNotificationPermissionGrantable() {
        return ActivityCompat.shouldShowRequestPermissionRationale(((Cocos2dxActivity) instance.getContext()),
                Manifest.permission.POST_NOTIFICATIONS);
    }

    private static String getDeviceType() {
        return android.os.Build.MODEL;
    }

    /**
     * Redirects every callCallback overload to another script object from then on.
     */
    public static void initCallbackString(String new_callback){
        utils.callback = new_callback;
    }

    /**
     * Fixes the activity in landscape until another lock or an unlock is applied.
     */
    public static void lockOrientationLandscape() {
        ((Cocos2dxActivity) instance.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void lockOrientationPortrait() {
        ((Cocos2dxActivity) instance.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Throws JSONException for malformed text; jsonStringToBundle turns that into a null result.
     */
    public static JSONObject toJsonObject(String jsonString) throws JSONException {
        return new JSONObject(jsonString);
    }

    /**
     * SENSOR lets the device sensor choose the orientation, which releases either fixed lock.
     */
    public static void unlockOrientationLandscape() {
        ((Cocos2dxActivity) instance.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onBackPressed() {
        ((Cocos2dxActivity) instance.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.viewControl.onBackPressed()");
            }
        });
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.d(TAG, "purchase consumed " + Integer.toString(billingResult.getResponseCode()) + " " + purchaseToken);
    }
}
