/*
 * Wraps one of three HomeScreenKt row builders as a two-argument function chosen by kind: 0 is an
 * info row of two strings, 1 is a sort-option selector, and anything else is an action button. The
 * two Object fields carry the first two arguments, whose types depend on kind. Scope, seed and
 * style pass through unchanged, together with the Composer and Integer that invoke receives.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

import layout.LayoutScope;

public final class HomeScreenDualContent implements functions.Function2 {
    public final int kind;
    public final LayoutScope scope;
    public final int seed;
    public final int style;
    public final Object modifier;
    public final Object icon;

    public HomeScreenDualContent(Object object, Object object2, LayoutScope layoutScope, int n, int n2, int n3) {
        // kind comes from the last constructor parameter, not the first, and any value other than
        // 0 or 1 falls through to actionButton.
        this.kind = n3;
        this.modifier = object;
        this.icon = object2;
        this.scope = layoutScope;
        this.seed = n;
        this.style = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                return HomeScreenKt.infoRow((String)this.modifier, (String)this.icon, this.scope, this.seed, this.style, (Composer)object, ((Integer)object2).intValue());
            }
            case 1: {
                return HomeScreenKt.sortOptionSelector((ServerSortOption)this.modifier, (functions.StringCallback)this.icon, this.scope, this.seed, this.style, (Composer)object, ((Integer)object2).intValue());
            }
        }
        return HomeScreenKt.actionButton((String)this.modifier, (functions.Action)this.icon, this.scope, this.seed, this.style, (Composer)object, ((Integer)object2).intValue());
    }
}
