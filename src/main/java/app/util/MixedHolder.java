package app.util;

import flow.FlowSource;

import kotlinx.coroutines.CoroutineScope;

/**
 * One class for several holders, picked by kind; kind 5 is the scheduler of a session
 * (app.pipeline.TimedSession), bound to the scope of the session's context.
 */
public final class MixedHolder implements FlowSource {
    public final CoroutineScope scope;
    public final int kind;
    public final Object owner;

    public MixedHolder(CoroutineScope scope, int kind, Object owner) {
        this.scope = scope;
        this.kind = kind;
        this.owner = owner;
    }
}
