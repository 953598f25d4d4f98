/*
 * Enumerates the stored transport choices and keeps an entries list built once from values().
 * MainActivityKt.toUi maps each constant to a same-named PreferredVpnProtocol and throws for any
 * constant it has no case for.
 */
package com.ixdarix.lumenvpn.data;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

/**
 * Предпочтительный транспорт VPN из настроек пользователя.
 */
public enum VpnProtocolPreference {
    AUTO,
    VLESS_REALITY,
    HYSTERIA2;

    private static final EnumEntries<VpnProtocolPreference> entries =
            EnumEntriesKt.enumEntries(values());

    public static EnumEntries<VpnProtocolPreference> getEntries() {
        return entries;
    }
}
