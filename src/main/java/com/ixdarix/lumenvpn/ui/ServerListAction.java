/*
 * Captures an action, a server option, the server list, two callbacks and a state. On invoke() it
 * forwards all six, in that order, to one of two server-row click handlers under the home screen:
 * kind 0 picks one and any other kind picks the other.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;
import K1.c_2;

import com.ixdarix.lumenvpn.data.ServerOption;

import java.util.List;

public final class ServerListAction implements a_2 {
    public final a_2 action;

    public final int kind;

    public final ServerOption option;

    public final List serverList;

    public final c_2 onSelect;

    public final c_2 onFilter;

    public final d0_2 state;

    /**
     * kind is the last parameter but is assigned first. onSelect and onFilter share a type, so a
     * caller swapping them would still compile and would route selection and filtering to the
     * wrong callbacks.
     */
    public ServerListAction(a_2 action, ServerOption option, List serverList, c_2 onSelect, c_2 onFilter, d0_2 state, int i) {
        this.kind = i;
        this.action = action;
        this.option = option;
        this.serverList = serverList;
        this.onSelect = onSelect;
        this.onFilter = onFilter;
        this.state = state;
    }

    @Override
    public final Object invoke() {

        if (this.kind != 0) {
            return HomeScreenKt$HomeScreen$33$4$1$3$1$3.onClick(this.action, this.option, this.serverList, this.onSelect, this.onFilter, this.state);
        } else {
            return HomeScreenKt$HomeScreen$33$4$1$2$2$1$1.onClick(this.action, this.option, this.serverList, this.onSelect, this.onFilter, this.state);
        }
    }
}
