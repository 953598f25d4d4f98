/*
 * Lists the protocol preferences, AUTO plus two named protocols, each with a fixed label that
 * getLabel() returns. AUTO's label is Unicode-escaped text, while the other two labels are plain
 * protocol names.
 */
package com.ixdarix.lumenvpn.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PreferredVpnProtocol {
    AUTO("\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438"), VLESS_REALITY("VLESS Reality"), HYSTERIA2("Hysteria2");

    /**
     * Computed once at class initialization, so getEntries() keeps the declaration order AUTO,
     * VLESS_REALITY, HYSTERIA2.
     */
    private static final EnumEntries<PreferredVpnProtocol> entriesField = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<PreferredVpnProtocol> getEntries() { return entriesField; }

    private final String label;
    public final String getLabel() { return label; }

    PreferredVpnProtocol(String label) {
        this.label = label;
    }
}
