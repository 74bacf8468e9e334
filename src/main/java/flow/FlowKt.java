/*
 * Static entry points for flow helpers; each forwards its arguments to a helper class and returns
 * that result unchanged, giving Java callers one place to build state and shared flow views,
 * channel flows and wrapped flows. emitAll takes a Continuation and returns Object, the shape
 * Kotlin gives a suspend function called from Java, so its result may be the suspension marker
 * rather than a finished value.
 */
package flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.ReceiveChannel;

public final class FlowKt {
    public static final <T> StateFlow<T> asStateFlow(MutableStateFlow<T> flow) {
        return ReadonlyFlows.asStateFlow(flow);
    }

    public static final <T> SharedFlow<T> asSharedFlow(MutableSharedFlow<T> flow) {
        return ReadonlyFlows.asSharedFlow(flow);
    }


    public static final <T> Flow<T> channelFlow(Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return ChannelFlows.channelFlow(block);
    }


    public static final <T> Flow<T> wrapFlow(Flow<? extends T> flow) {
        return WrappedFlows.wrapFlow(flow);
    }


    public static final <T> Object emitAll(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel, Continuation<? super Unit> continuation) {
        return EmitHelper.emitAll(collector, channel, continuation);
    }


    public static final void closeFlow(FlowCollector<?> collector) {
        CloseHelper.closeFlow(collector);
    }

    public static final <T> Flow<T> channelFlowBuilder(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> builderAction) {
        return ChannelFlows.channelFlowBuilder(builderAction);
    }
}
