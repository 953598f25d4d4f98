/*
 * Lists the DNS modes that can be stored. The entries list is built once from values() and shared
 * through getEntries().
 */
package com.ixdarix.lumenvpn.data;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Режим DNS туннеля.
 */
public enum VpnDnsMode {
    /**
     * MainActivityKt.toUi maps each constant to a same-named DnsMode, so a new constant here needs
     * a case there.
     */
    AUTOMATIC,
    CLOUDFLARE,
    GOOGLE,
    CUSTOM;

    private static final EnumEntries<VpnDnsMode> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VpnDnsMode> getEntries() {
        return entries;
    }
}
