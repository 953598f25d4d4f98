/*
 * Defers one of two profile-related UI builders until it receives a Composer and an Integer. Kind
 * 0 calls HomeScreenKt.accountCard for a UserProfile, and kind 1 calls
 * HybridProfilesBarKt.profilesBar with a nested Function2. The target field holds either the
 * UserProfile or that Function2, and enabled, onClick and changed go to the same positions in both
 * calls.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

import com.ixdarix.lumenvpn.data.UserProfile;

public final class HomeScreenProfileContent implements functions.Function2 {
    public final int kind;
    public final Object target;
    public final boolean enabled;
    public final functions.Action onClick;
    public final int changed;

    public HomeScreenProfileContent(UserProfile userProfile, boolean bl, functions.Action action, int n) {
        this.kind = 0;
        this.target = userProfile;
        this.enabled = bl;
        this.onClick = action;
        this.changed = n;
    }

    /**
     * The parameter order differs from the first constructor: the boolean comes first, yet it
     * lands in the same enabled field.
     */
    public HomeScreenProfileContent(boolean bl, functions.Function2 function2, functions.Action action, int n) {
        this.kind = 1;
        this.enabled = bl;
        this.target = function2;
        this.onClick = action;
        this.changed = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)object;
                int n = ((Integer)object2).intValue();
                functions.Action action = this.onClick;
                int n2 = this.changed;
                return HomeScreenKt.accountCard((UserProfile)this.target, this.enabled, action, n2, composer, n);
            }
        }
        Composer composer = (Composer)object;
        int n = ((Integer)object2).intValue();
        functions.Action action = this.onClick;
        int n2 = this.changed;
        // Every kind other than 0 reaches here, so target must be a Function2 or the cast fails.
        return HybridProfilesBarKt.profilesBar(this.enabled, (functions.Function2)this.target, action, n2, composer, n);
    }
}
