package com.ixdarix.lumenvpn.data;

import kotlin.enums.EnumEntries;

import v2.l_2;

/**
 * Режим DNS туннеля.
 */
public enum VpnDnsMode {
    AUTOMATIC,
    CLOUDFLARE,
    GOOGLE,
    /**
     * Adding a constant needs a matching case in MainActivityKt.toUi, which otherwise throws.
     */
    CUSTOM;

    private static final EnumEntries<VpnDnsMode> entries =
            l_2.X(values());

    public static EnumEntries<VpnDnsMode> getEntries() {
        return entries;
    }
}
