/*
 * Adapts one of two single-argument handlers to the StringCallback interface. The constructor used
 * fixes kind, and invoke later routes its argument, together with the objects captured at
 * construction, to either HomeScreenKt.onQueryChanged or
 * HybridProfilesBarKt.ProfileLibrarySheet$onProfileFileChosen. The four Object fields hold
 * different types per kind, so the casts in invoke hold only when the matching constructor filled
 * them.
 */
package com.ixdarix.lumenvpn.ui;

import runtime.StateHolder;

import android.content.Context;
import android.net.Uri;

public final class HomeScreenActionFunction implements functions.StringCallback {
    public final Object action;
    public final StateHolder seed;
    public final Object callback;
    public final Object extra;
    /**
     * Set only by the constructors: 0 selects the query handler, while 1, like any non-zero value,
     * selects the profile-file handler.
     */
    public final int kind;

    public HomeScreenActionFunction(functions.StringCallback stringCallback, HomeTab homeTab, functions.StringCallback stringCallback2, StateHolder stateHolder) {
        this.kind = 0;
        this.action = stringCallback;
        this.extra = homeTab;
        this.callback = stringCallback2;
        this.seed = stateHolder;
    }

    /**
     * In this form callback holds a Context rather than a callback, and extra holds the second
     * StateHolder.
     */
    public HomeScreenActionFunction(profiles.ProfileImporter profileImporter, Context context, StateHolder stateHolder, StateHolder stateHolder2) {
        this.kind = 1;
        this.action = profileImporter;
        this.callback = context;
        this.seed = stateHolder;
        this.extra = stateHolder2;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.kind) {
            case 0: {
                // The argument is cast to String here; for kind 1 it must be a Uri instead.
                return HomeScreenKt.onQueryChanged((functions.StringCallback)this.action, (HomeTab)this.extra, (functions.StringCallback)this.callback, this.seed, (String)object);
            }
        }
        return HybridProfilesBarKt.ProfileLibrarySheet$onProfileFileChosen((profiles.ProfileImporter)this.action, (Context)this.callback, this.seed, (StateHolder)this.extra, (Uri)object);
    }
}
