/*
 * Takes two arguments cast to String and hands them to the login or register handler of one of two
 * auth-screen singleton holders. Kind 4 and above, or any negative kind, goes instead to
 * HomeScreenKt.ignorePair.
 */
package com.ixdarix.lumenvpn.ui;

import K1.e_2;

public final class StringPairFunction implements e_2 {
    public final int kind;

    public StringPairFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // A null cast to String succeeds, so null arguments reach the handler; only
                // non-String values throw at the cast.
                return ComposableSingletons$AuthScreenKt$5.onLogin((String) p1, (String) p2);
            case 1:
                return ComposableSingletons$AuthScreenKt$5.onRegister((String) p1, (String) p2);
            case 2:
                return ComposableSingletons$AuthScreenKt$6.onRegister((String) p1, (String) p2);
            case 3:
                // Kinds 2 and 3 reverse the login/register order of kinds 0 and 1, so the kind
                // numbers do not line up between the two holders.
                return ComposableSingletons$AuthScreenKt$6.onLogin((String) p1, (String) p2);
            default:
                return HomeScreenKt.ignorePair((String) p1, (String) p2);
        }
    }
}
