/*
 * Holds the arguments for either HomeScreenKt.infoCard (kind 0) or
 * SplitTunnelingDialogKt.reinvokeSplitTunnelingDialog (kind 1) and replays them when invoked with
 * a Composer and an Integer. The constructor signature picks the kind: three strings build an info
 * card, and a List plus a Set build the split-tunneling dialog. The fields first, second and third
 * are shared slots whose types differ by kind.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.Composer;

import java.util.List;
import java.util.Set;

public final class HomeScreenFilterContent implements functions.Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean checked;
    public final functions.Action onAction;
    public final int changed;

    public HomeScreenFilterContent(String string, String string2, String string3, boolean bl, functions.Action action, int n) {
        this.kind = 0;
        this.first = string;
        this.second = string2;
        this.third = string3;
        this.checked = bl;
        this.onAction = action;
        this.changed = n;
    }

    /**
     * In this form third holds the StringCallback, so storage order differs from parameter order;
     * invoke casts it back and passes it after onAction.
     */
    public HomeScreenFilterContent(List list, Set set, boolean bl, functions.Action action, functions.StringCallback stringCallback, int n) {
        this.kind = 1;
        this.first = list;
        this.second = set;
        this.checked = bl;
        this.onAction = action;
        this.third = stringCallback;
        this.changed = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer)object;
                // The second invoke argument must be a boxed Integer: unboxing throws
                // NullPointerException on null, and the cast throws ClassCastException on any
                // other type.
                int n = ((Integer)object2).intValue();
                functions.Action action = this.onAction;
                int n2 = this.changed;
                return HomeScreenKt.infoCard((String)this.first, (String)this.second, (String)this.third, this.checked, action, n2, composer, n);
            }
        }
        Composer composer = (Composer)object;
        int n = ((Integer)object2).intValue();
        functions.StringCallback stringCallback = (functions.StringCallback)this.third;
        int n2 = this.changed;
        return SplitTunnelingDialogKt.reinvokeSplitTunnelingDialog((List)this.first, (Set)this.second, this.checked, this.onAction, stringCallback, n2, composer, n);
    }
}
