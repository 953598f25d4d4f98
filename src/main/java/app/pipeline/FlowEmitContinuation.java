/*
 * A coroutine continuation that stores the value it is resumed with, then calls its collector's
 * emit again, passing null as the value and itself as the continuation.
 */
package app.pipeline;

import channels.ChannelCollector;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowEmitContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final ChannelCollector collector;

    public FlowEmitContinuation(ChannelCollector flow, Continuation continuation) {
        super(continuation);
        this.collector = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before emit is re-entered, while its lower bits stay
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
