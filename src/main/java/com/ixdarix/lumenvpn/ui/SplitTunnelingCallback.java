/*
 * Fills a lazy list scope, received as the single argument, through one of two builders. Kind 0
 * passes a List and a d0_2 state to the split tunneling dialog's list content, and any other kind
 * passes a ServerListFilter and a c_2 to HomeScreenKt.filterListContent.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.c_2;
import androidx.compose.foundation.lazy.LazyListScope;

import java.util.List;

public final class SplitTunnelingCallback implements c_2 {
    public final int kind;

    /**
     * Typed as Object because it holds a List for kind 0 and a ServerListFilter otherwise; state
     * likewise switches between d0_2 and c_2.
     */
    public final Object list;

    public final Object state;

    public SplitTunnelingCallback(Object list, int kind, Object state) {
        this.kind = kind;
        this.list = list;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {


        if (this.kind != 0) {
            return HomeScreenKt.filterListContent((ServerListFilter) this.list, (c_2) this.state, (LazyListScope) p1);
        } else {
            return SplitTunnelingDialogKt$SplitTunnelingDialog$3.listContent((List) this.list, (d0_2) this.state, (LazyListScope) p1);
        }
    }
}
