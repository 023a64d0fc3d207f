/*
 * A Kotlin coroutine body in SuspendLambda form that creates a SettingsStore for app. A caller
 * runs it through invoke with a scope and a continuation; create makes a new instance that carries
 * app and is bound to that continuation, and invokeSuspend runs once with Unit and returns the
 * store as the coroutine's result.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class SettingsStoreLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The only captured state; create copies it into every new instance.
     */
    public final GameApplicationSDK16 app;

    public SettingsStoreLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.app = app;
    }


    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance, so every run uses its own continuation.
        return ((SettingsStoreLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope argument is ignored; only app and the new continuation are kept.
        return new SettingsStoreLoader(this.app, continuation);
    }


    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown before the store is built.
        ResultKt.throwOnFailure(result);

        // The store is returned on the first resume without suspending.
        return new SettingsStore(app);
    }
}
