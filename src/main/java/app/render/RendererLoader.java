/*
 * A coroutine body that builds a GameRenderer for the application it was given. create makes a
 * fresh instance bound to a new continuation, and invoke runs create and then invokeSuspend.
 * invokeSuspend rethrows a failed result and otherwise returns the renderer directly, with no
 * suspension point.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class RendererLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The application handed to each new GameRenderer; create copies it into every fresh instance.
     */
    public final GameApplicationSDK16 app;

    public RendererLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 is required because invoke passes a scope and a continuation.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new RendererLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance for its continuation, so no state leaks between runs.
        return ((RendererLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume throws here, before the renderer is created.
        ResultKt.throwOnFailure(result);

        GameApplicationSDK16 application = app;
        // Nothing suspends, so the renderer is returned on the first resume.
        return new GameRenderer(application);
    }
}
