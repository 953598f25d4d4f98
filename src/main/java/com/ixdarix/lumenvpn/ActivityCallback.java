/*
 * Routes an activity result to one of two static MainActivity handlers, chosen by the kind code
 * fixed at construction.
 */
package com.ixdarix.lumenvpn;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityCallback implements ActivityResultCallback {
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // kind 0 — результат запроса разрешения VPN, иначе — результат запроса разрешения на уведомления.
    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                // The result is cast to ActivityResult, so kind 0 must only receive values of that
                // type.
                MainActivity.onVpnPermissionResult(activity, (ActivityResult) result);
                return;
            default:
                {
                    // Every non-zero kind expects a Boolean. Any other type throws
                    // ClassCastException, and a null result throws NullPointerException on
                    // unboxing.
                    boolean granted = ((Boolean) result).booleanValue();
                    MainActivity.onNotificationPermissionResult(activity, granted);
                    return;
                }
        }
    }
}
