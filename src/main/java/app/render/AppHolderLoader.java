/*
 * Coroutine body that builds an AppHolder for the app without suspending. invoke makes a copy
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

public final class AppHolderLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Passed on to each copy that create makes and to the AppHolder constructor.
     */
    public final GameApplicationSDK16 app;

    public AppHolderLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is not used; the copy keeps only the app and the new continuation.
        return new AppHolderLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance per call keeps each run tied to its own continuation.
        return ((AppHolderLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume before building the holder.
        ResultKt.throwOnFailure(result);

        // The holder is returned on the first resume without suspending.
        return new AppHolder(app);
    }
}
