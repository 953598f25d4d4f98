/*
 * Wraps a single state object and, on invoke(), passes it to one of fifteen show, hide, open,
 * close, click or dismiss handlers chosen by kind. Kind 0 reaches an auth-screen handler, 1 to 4
 * home-screen handlers, 5 the profile library sheet and 6 the split tunneling dialog. Kinds 7 to
 * 12 come in show/hide pairs for a home dialog, a home menu and a home sheet, kind 13 shows the
 * profile-bar sheet, and anything else hides it. The same state reference is handed over
 * unchanged.
 */
package com.ixdarix.lumenvpn.ui;

import H.d0_2;
import K1.a_2;

public final class ScreenDispatchAction implements a_2 {
    public final int kind;

    /**
     * Its type is the same for every kind, so one constructor serves all fifteen targets and only
     * kind tells them apart.
     */
    public final d0_2 state;

    /**
     * The arguments arrive as state then kind. For example, new ScreenDispatchAction(s, 9) stores
     * kind 9, and invoke() then calls HomeScreenKt.showMenu(s).
     */
    public ScreenDispatchAction(d0_2 state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override
    public final Object invoke() {

        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    if (this.kind != 3) {
                        if (this.kind != 4) {
                            if (this.kind != 5) {
                                if (this.kind != 6) {
                                    if (this.kind != 7) {
                                        if (this.kind != 8) {
                                            if (this.kind != 9) {
                                                if (this.kind != 10) {
                                                    if (this.kind != 11) {
                                                        if (this.kind != 12) {
                                                            if (this.kind != 13) {
                                                                // Reached by kind 14 and by any kind below 0 or
                                                                // above 13, so an unexpected kind hides the
                                                                // profile-bar sheet and does not throw.
                                                                return HybridProfilesBarKt.hideSheet(this.state);
                                                            } else {
                                                                return HybridProfilesBarKt.showSheet(this.state);
                                                            }
                                                        } else {
                                                            return HomeScreenKt.hideSheet(this.state);
                                                        }
                                                    } else {
                                                        // Kinds 11 and 12 act on the home-screen sheet
                                                        // through HomeScreenKt, which is a different class
                                                        // from the HybridProfilesBarKt used by kind 13 and
                                                        // the default, although the method names are the
                                                        // same.
                                                        return HomeScreenKt.showSheet(this.state);
                                                    }
                                                } else {
                                                    return HomeScreenKt.hideMenu(this.state);
                                                }
                                            } else {
                                                return HomeScreenKt.showMenu(this.state);
                                            }
                                        } else {
                                            return HomeScreenKt.hideDialog(this.state);
                                        }
                                    } else {
                                        return HomeScreenKt.showDialog(this.state);
                                    }
                                } else {
                                    return SplitTunnelingDialogKt$SplitTunnelingDialog$3$1$2.onClick(this.state);
                                }
                            } else {
                                return HybridProfilesBarKt$ProfileLibrarySheet$4.onDismissRequest(this.state);
                            }
                        } else {
                            return HomeScreenKt$HomeScreen$33$4$1$1$1$2.onClose(this.state);
                        }
                    } else {
                        // Kinds 3 and 4 share one handler class: 3 calls onOpen and 4 calls
                        // onClose with the same kind of state.
                        return HomeScreenKt$HomeScreen$33$4$1$1$1$2.onOpen(this.state);
                    }
                } else {
                    return HomeScreenKt$HomeScreen$33$2.onClick(this.state);
                }
            } else {
                return HomeScreenKt$HomeScreen$27.onDismissRequest(this.state);
            }
        } else {
            return AuthScreenKt$AuthScreen$3$1$1$2$1$6.onClick(this.state);
        }
    }
}
