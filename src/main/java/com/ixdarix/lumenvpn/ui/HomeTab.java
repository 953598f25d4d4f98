/*
 * Names the two home tabs, VPN and PROFILE, whose entries are computed once from values() and
 * returned by getEntries().
 */
package com.ixdarix.lumenvpn.ui;

import kotlin.enums.EnumEntries;
import v2.l_2;

public enum HomeTab {
    VPN, PROFILE;

    private static final EnumEntries<HomeTab> entriesField = l_2.X(values());

	public static EnumEntries<HomeTab> getEntries() {
		return entriesField;
	}
}
