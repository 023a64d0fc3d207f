/*
 * Coroutine body that builds a MainScene from a GameRenderer and that renderer's app, and
 * completes with the scene without suspending.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ScreenLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super MainScene>, Object> {
    public final GameRenderer this$0;

    public ScreenLoader(GameRenderer gameRenderer, Continuation continuation) {
        super(2, continuation);
        this.this$0 = gameRenderer;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // Each call builds a fresh instance bound to the same renderer.
        return new ScreenLoader(this.this$0, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super MainScene> continuation) {
        return ((ScreenLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        GameRenderer gameRenderer = this.this$0;
        // A new scene is built on every run, and the caller receives it as the coroutine's result.
        return new MainScene(gameRenderer, gameRenderer.app);
    }
}
