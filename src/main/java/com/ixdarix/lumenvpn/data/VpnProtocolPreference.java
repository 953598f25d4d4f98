package com.ixdarix.lumenvpn.data;

import kotlin.enums.EnumEntries;

import v2.l_2;

/**
 * Предпочтительный транспорт VPN из настроек пользователя.
 */
public enum VpnProtocolPreference {
    AUTO,
    VLESS_REALITY,
    /**
     * A new constant also needs a case in MainActivityKt.toUi, or the mapping throws.
     */
    HYSTERIA2;

    private static final EnumEntries<VpnProtocolPreference> entries =
            l_2.X(values());

    public static EnumEntries<VpnProtocolPreference> getEntries() {
        return entries;
    }
}
