/*
 * Lists three server-list filters, ALL, FAVORITES and RECENT, each with a Unicode-escaped display
 * label from getLabel(). getEntries() returns a list computed once from values().
 */
package com.ixdarix.lumenvpn.ui;

import kotlin.enums.EnumEntries;
import v2.l_2;

public enum ServerListFilter {
    ALL("\u0412\u0441\u0435"), FAVORITES("\u0418\u0437\u0431\u0440\u0430\u043d\u043d\u044b\u0435"), RECENT("\u041d\u0435\u0434\u0430\u0432\u043d\u0438\u0435");

    private static final EnumEntries<ServerListFilter> entriesField = l_2.X(values());

	public static EnumEntries<ServerListFilter> getEntries() {
		return entriesField;
	}
    private final String label;

	public final String getLabel() {
		return label;
	}

    ServerListFilter(String label) {
        this.label = label;
    }
}
