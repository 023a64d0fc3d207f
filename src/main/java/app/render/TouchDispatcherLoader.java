/*
 * SuspendLambda that builds a TouchDispatcher for app when run as a coroutine. invoke gets a new
 * instance bound to the caller's continuation from create, then calls invokeSuspend with Unit,
 * which returns the dispatcher as the coroutine's result.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import app.game.TouchDispatcher;

public final class TouchDispatcherLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured application; each instance made by create holds the same one.
     */
    public final GameApplicationSDK16 app;

    public TouchDispatcherLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 matches invoke, which is called with a scope and a continuation.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new instance per call keeps each run bound to its own continuation and state.
        return ((TouchDispatcherLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Ignores the scope value; the new instance differs from this one only in its
        // continuation.
        return new TouchDispatcherLoader(this.app, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before creating the dispatcher.
        ResultKt.throwOnFailure(result);

        GameApplicationSDK16 application = app;
        // Nothing here suspends, so the dispatcher is returned on the first resume.
        return new TouchDispatcher(application);
    }
}
