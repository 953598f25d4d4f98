/*
 * Wraps a Collator as a two-argument function. The function casts both arguments to InstalledApp
 * and returns the result of InstalledAppsRepository$loadLauncherApps$2.compareByLabel for them.
 */
package com.ixdarix.lumenvpn.data;

import kotlin.jvm.functions.Function2;

import java.text.Collator;

public final class CollatorAppComparator implements Function2 {
    public final Collator collator;

    public CollatorAppComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return InstalledAppsRepository$loadLauncherApps$2.compareByLabel(collator, (InstalledApp) obj, (InstalledApp) obj2);
    }
}
