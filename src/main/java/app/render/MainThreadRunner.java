/*
 * Coroutine body that runs a Runnable once and completes with Unit. The thread it runs on comes
 * from the dispatcher of the scope that launches it, not from this class.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class MainThreadRunner extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * create copies this reference, so every fresh instance runs the same Runnable.
     */
    public final Runnable $task;

    public MainThreadRunner(Runnable runnable, Continuation continuation) {
        super(2, continuation);
        this.$task = runnable;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new MainThreadRunner(this.$task, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((MainThreadRunner) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // An exception thrown by run() is not caught here and fails the coroutine.
        this.$task.run();
        return Unit.INSTANCE;
    }
}
