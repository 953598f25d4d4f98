/*
 * Exposes a CollatorAppComparator as a java.util.Comparator, so it can go to standard sorting
 * calls. Each compare hands the delegate and both objects to invokeComparator.
 */
package com.ixdarix.lumenvpn.data;

import java.util.Comparator;

public final class LauncherAppSortComparator implements Comparator {
    public final CollatorAppComparator delegate;

    public LauncherAppSortComparator(CollatorAppComparator collatorAppComparator) {
        this.delegate = collatorAppComparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        return InstalledAppsRepository$loadLauncherApps$2.invokeComparator(delegate, a, b);
    }
}
