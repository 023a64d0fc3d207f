/*
 * Coroutine body that returns a game.WorldRenderer built on the application's game manager. It
 * reaches that manager through the app field of the GameRenderer it was created for, and it runs
 * on whatever dispatcher its launcher chooses.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that builds the 3D world's renderer (game.WorldRenderer) from the renderer's app game manager. It never
 * suspends, so the session is returned directly as the result.
 */
public final class AppInfoLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super game.WorldRenderer>, Object> {
    /**
     * Renderer whose app field supplies the game manager.
     */
    public final GameRenderer this$0;

    public AppInfoLoader(GameRenderer gameRenderer, Continuation continuation) {
        super(2, continuation);
        this.this$0 = gameRenderer;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // Each call builds a fresh instance bound to the same GameRenderer.
        return new AppInfoLoader(this.this$0, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super game.WorldRenderer> continuation) {
        return ((AppInfoLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, this rethrows it before the renderer is
        // built.
        ResultKt.throwOnFailure(result);
        GameApplicationSDK16 gameApplicationSDK16 = this.this$0.app;
        // A new WorldRenderer is built on every run and nothing is cached, so two runs give two
        // separate objects.
        return new game.WorldRenderer(gameApplicationSDK16.getGameManager());
    }
}
