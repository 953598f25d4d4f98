/*
 * Defers either HomeScreenKt.bottomBar (kind 0) or HomeScreenKt.switchRow (kind 1) until a
 * Composer and an Integer arrive. Both paths share checked, enabled, onChange and changed. The
 * slots first and second hold a HomeTab and an Action for the bottom bar, or two strings for the
 * switch row.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

public final class HomeScreenToggleContent implements functions.Function2 {
    public final boolean checked;
    public final Object first;
    public final boolean enabled;
    public final functions.StringCallback onChange;
    public final Object second;
    public final int changed;
    public final int kind;

    /**
     * For the bottom bar, first holds the current HomeTab and second holds an Action, and the two
     * booleans are stored as checked and enabled in that order.
     */
    public HomeScreenToggleContent(HomeTab homeTab, functions.StringCallback stringCallback, boolean bl, boolean bl2, functions.Action action, int n) {
        this.kind = 0;
        this.first = homeTab;
        this.onChange = stringCallback;
        this.checked = bl;
        this.enabled = bl2;
        this.second = action;
        this.changed = n;
    }

    public HomeScreenToggleContent(String string, String string2, boolean bl, boolean bl2, functions.StringCallback stringCallback, int n) {
        this.kind = 1;
        this.first = string;
        this.second = string2;
        this.checked = bl;
        this.enabled = bl2;
        this.onChange = stringCallback;
        this.changed = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)object;
                int n = ((Integer)object2).intValue();
                functions.Action action = (functions.Action)this.second;
                int n2 = this.changed;
                return HomeScreenKt.bottomBar((HomeTab)this.first, this.onChange, this.checked, this.enabled, action, n2, composer, n);
            }
        }
        // Every kind other than 0 reaches here, so first and second must both be strings or the
        // casts fail.
        Composer composer = (Composer)object;
        int n = ((Integer)object2).intValue();
        functions.StringCallback stringCallback = this.onChange;
        int n3 = this.changed;
        return HomeScreenKt.switchRow((String)this.first, (String)this.second, this.checked, this.enabled, stringCallback, n3, composer, n);
    }
}
