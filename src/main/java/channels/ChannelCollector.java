/*
 * Each emitted value goes to the channel through send. When send suspends, emit returns the
 * suspension marker and later resumes through the same continuation, whose label records that the
 * send has already happened.
 */
package channels;

import app.pipeline.FlowEmitContinuation;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A FlowCollector that sends each value into a channel. emit is the suspending state machine that
 * FlowEmitContinuation resumes: label 0 sends, label 1 finishes after a suspended send.
 */
public final class ChannelCollector implements FlowCollector {
    public final SendChannel channel;

    public ChannelCollector(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        FlowEmitContinuation continuation;
        // A continuation whose label has the sign bit set belongs to this call and is being
        // resumed. Subtracting MIN_VALUE clears the bit so the switch sees the real state.
        if (completion instanceof FlowEmitContinuation
                && (((FlowEmitContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (FlowEmitContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new FlowEmitContinuation(this, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.label) {
            case 0:
                ResultKt.throwOnFailure(continuation.result);
                // The label is set before sending, so a resume after suspension lands in case 1
                // instead of sending again.
                continuation.label = 1;
                if (channel.send(value, continuation) == suspended) return suspended;
                break;
            case 1:
                // A send that failed while suspended surfaces here as its exception.
                ResultKt.throwOnFailure(continuation.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
