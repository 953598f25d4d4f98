/*
 * Captures a text, two actions and a state. On invoke() it forwards them unchanged to one of three
 * click handlers nested under the home screen, picked by kind 0, kind 1, or anything else.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;

public final class StringLabelAction implements a_2 {
    public final int kind;

    public final a_2 first;

    public final a_2 second;

    public final String text;

    public final d0_2 state;

    /**
     * first and second share a type and are forwarded in that order to every target, so callers
     * must not swap them. kind is the last argument.
     */
    public StringLabelAction(String text, a_2 first, a_2 second, d0_2 state, int i) {
        this.kind = i;
        this.text = text;
        this.first = first;
        this.second = second;
        this.state = state;
    }

    @Override
    public final Object invoke() {

        if (this.kind != 0) {
            if (this.kind != 1) {
                return HomeScreenKt$HomeScreen$33$4$1$3$1$1.onClick(this.text, this.first, this.second, this.state);
            } else {
                return HomeScreenKt$HomeScreen$33$4$1$2$1$1$1.onClick(this.text, this.first, this.second, this.state);
            }
        } else {
            return HomeScreenKt$HomeScreen$33$4$1$1$1$1.onClick(this.text, this.first, this.second, this.state);
        }
    }
}
