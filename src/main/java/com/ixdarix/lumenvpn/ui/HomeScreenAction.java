/*
 * Binds a callback, a state and one enum option. On invoke() it forwards them either to a
 * tab-click handler or to a sort-option click handler, and the constructor used to build the
 * object decides which.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;
import K1.c_2;

public final class HomeScreenAction implements a_2 {
    public final int kind;

    public final c_2 callback;

    public final d0_2 state;

    /**
     * Typed as Enum so both constructors can share the field; kind records which enum was stored,
     * which keeps the cast in invoke() consistent with the value.
     */
    public final Enum option;

    public HomeScreenAction(HomeTab option, c_2 callback, d0_2 state) {
        this.kind = 0;
        this.option = option;
        this.callback = callback;
        this.state = state;
    }

    public HomeScreenAction(c_2 callback, ServerSortOption option, d0_2 state) {
        this.kind = 1;
        this.callback = callback;
        this.option = option;
        this.state = state;
    }

    @Override
    public final Object invoke() {


        if (this.kind != 0) {
            return HomeScreenKt$ServerSortMenu$1$4.onOptionClick(this.callback, (ServerSortOption) this.option, this.state);
        } else {
            // The tab branch passes the option first, while the sort branch passes the callback
            // first; each order follows its own constructor.
            return HomeScreenKt$HomeScreen$33$1.onTabClick((HomeTab) this.option, this.callback, this.state);
        }
    }
}
