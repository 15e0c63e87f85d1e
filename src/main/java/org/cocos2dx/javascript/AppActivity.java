/*
 * Creates three SDKClass services in onCreate and passes each lifecycle, activity-result and
 * permission callback to them in list order.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import eu.fenririo.cocos_iap.cocos_iap;
import eu.fenririo.utils.socket;
import eu.fenririo.utils.utils;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: it creates the game's native services, inits each with itself and hands
 * the activity's events on to them.
 */
public class AppActivity extends Cocos2dxActivity {
    private List<SDKClass> services;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arrays.asList gives a fixed-size list, and its order is the order of init and of every
        // forwarded event.
        services = Arrays.asList(new utils(), new socket(), new cocos_iap());
        for (SDKClass service : services) {
            // Init runs after super.onCreate has run, so each service gets the activity once its
            // own creation is done.
            service.init(this);
        }
    }

    @Override
    protected void onPause() {
        // Services pause before super.onPause and resume after super.onResume, so they stop first
        // and start last.
        for (SDKClass service : services) {
            service.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (SDKClass service : services) {
            service.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SDKClass service : services) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (SDKClass service : services) {
            service.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish the activity here;
        // only the services act on it.
        for (SDKClass service : services) {
            service.onBackPressed();
        }
    }
}
