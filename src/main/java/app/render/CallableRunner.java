/*
 * Coroutine body that runs a TextureTask's call() and completes with the value it returns, so the
 * task can be launched or awaited in a coroutine scope.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CallableRunner extends SuspendLambda implements Function2<CoroutineScope, Continuation<?>, Object> {
    /**
     * create copies this reference, so every fresh instance calls the same task.
     */
    public final TextureTask $callable;

    public CallableRunner(TextureTask callable, Continuation continuation) {
        super(2, continuation);
        this.$callable = callable;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new CallableRunner(this.$callable, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<?> continuation) {
        return ((CallableRunner) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // An exception thrown by call() is not caught here; it leaves invokeSuspend and fails the
        // coroutine.
        return this.$callable.call();
    }
}
