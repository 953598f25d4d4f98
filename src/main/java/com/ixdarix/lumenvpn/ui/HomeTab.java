package com.ixdarix.lumenvpn.ui;

import E1.a_2;
import v2.l_2;

public enum HomeTab {
    VPN, PROFILE;

    private static final a_2 entriesField = l_2.X(values());

	public static a_2 getEntries() {
		return entriesField;
	}
}
