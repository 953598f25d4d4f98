/*
 * Adapts a Consumer to MainActivity's quick-settings tile result handler, casting each incoming
 * value to Integer before passing it on.
 */
package com.ixdarix.lumenvpn;

import java.util.function.Consumer;

public final class ActivityIntegerConsumer implements Consumer {
    public final MainActivity activity;

    public ActivityIntegerConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        MainActivity.onQuickSettingsTileResult(activity, (Integer) value);
    }
}
