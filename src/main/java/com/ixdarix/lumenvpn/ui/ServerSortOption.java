/*
 * Lists four server sort orders, LATENCY, COUNTRY, NAME and PROTOCOL, each with a Unicode-escaped
 * label read through getLabel(). getEntries() returns a list built once from values(), in the
 * declaration order shown here.
 */
package com.ixdarix.lumenvpn.ui;

import kotlin.enums.EnumEntries;
import v2.l_2;

public enum ServerSortOption {
    LATENCY("\u041f\u043e \u0437\u0430\u0434\u0435\u0440\u0436\u043a\u0435"), COUNTRY("\u041f\u043e \u0441\u0442\u0440\u0430\u043d\u0435"), NAME("\u041f\u043e \u043d\u0430\u0437\u0432\u0430\u043d\u0438\u044e"), PROTOCOL("\u041f\u043e \u043f\u0440\u043e\u0442\u043e\u043a\u043e\u043b\u0443");

    private static final EnumEntries<ServerSortOption> entriesField = l_2.X(values());
    public static EnumEntries<ServerSortOption> getEntries() { return entriesField; }

    private final String label;
    public final String getLabel() { return label; }

    ServerSortOption(String label) {
        this.label = label;
    }
}
