/*
 * Coroutine body that builds a LevelIdHolder for the app without suspending. invoke makes a copy
 * through create and runs it at once, so the call returns the holder rather than a suspend marker.
 * The parameters are typed as Object, so invoke casts its second argument to Continuation.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class LevelIdLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed on to each copy that create makes and to the LevelIdHolder constructor.
     */
    public final GameApplicationSDK16 app;

    public LevelIdLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2: the lambda is invoked with a scope and a continuation.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is not used; the copy keeps only the app and the new continuation.
        return new LevelIdLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation builds a fresh instance bound to the given continuation, so runs share
        // no state.
        return ((LevelIdLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown before any holder is built.
        ResultKt.throwOnFailure(result);

        // There is no suspension point, so the first resume completes with a new LevelIdHolder.
        return new LevelIdHolder(app);
    }
}
