/*
 * Lists four DNS choices, each with a fixed display label that getLabel() returns. Two of the
 * labels are Unicode-escaped text and two name a public resolver.
 */
package com.ixdarix.lumenvpn.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DnsMode {
    AUTOMATIC("\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438"), CLOUDFLARE("Cloudflare \u00b7 1.1.1.1"), GOOGLE("Google \u00b7 8.8.8.8"), CUSTOM("\u0421\u0432\u043e\u0439 DNS");

    /**
     * Built once from values() when the class is initialized, so getEntries() returns the same
     * list, in declaration order, on every call.
     */
    private static final EnumEntries<DnsMode> entriesField = EnumEntriesKt.enumEntries(values());
    public static EnumEntries<DnsMode> getEntries() { return entriesField; }

    private final String label;
    public final String getLabel() { return label; }

    DnsMode(String label) {
        this.label = label;
    }
}
