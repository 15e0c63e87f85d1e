/*
 * Provides logs(), which the other test classes use to read what the code logged under a tag. It
 * also checks that setting up AppActivity hands the activity to Cocos2dxActivity, utils, socket
 * and cocos_iap, and that pause and back press reach JavaScript as scripts.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eu.fenririo.cocos_iap.cocos_iap;
import eu.fenririo.utils.socket;
import eu.fenririo.utils.utils;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** What was logged under the tag, in order; evalString logs what JavaScript was told. */
    public static List<String> logs(String tag) {
        // The main looper is idled first, so that work posted there has logged before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startCreatesTheServicesAndHandsOnTheActivityEvents() {
        final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        final AppActivity activity = controller.get();
        assertSame(activity, Cocos2dxActivity.getContext());
        assertSame(activity, utils.instance.getContext());
        assertSame(activity, socket.instance.getContext());
        assertSame(activity, cocos_iap.instance.getContext());

        // hide_splash() marks JavaScript as ready, which is needed before the pause is forwarded.
        utils.hide_splash();
        controller.pause();
        activity.onBackPressed();
        final List<String> scripts = logs("evalString");
        assertTrue(scripts.toString(), scripts.contains("cc.gameControl.onAppPause()"));
        // The back press must be the last script sent.
        assertEquals("cc.viewControl.onBackPressed()", scripts.get(scripts.size() - 1));
    }
}
