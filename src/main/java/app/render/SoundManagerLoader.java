/*
 * Coroutine body, written as a SuspendLambda, whose only work is to build a SoundManager for app.
 * invoke turns the caller's scope and continuation into a fresh instance through create and runs
 * invokeSuspend on it with Unit; the manager it returns is the coroutine's result.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class SoundManagerLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured application, handed on by create to each new instance.
     */
    public final GameApplicationSDK16 app;

    public SoundManagerLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke passes in.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope passed as value is not kept.
        return new SoundManagerLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance per invocation binds each run to its own continuation.
        return ((SoundManagerLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before creating the sound manager.
        ResultKt.throwOnFailure(result);

        // Nothing suspends, so the first resume returns the manager directly.
        return new SoundManager(app);

    }
}
