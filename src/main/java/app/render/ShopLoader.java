/*
 * Coroutine body, in the form Kotlin uses for suspend lambdas, that builds a ResourceLoader for
 * the given application. invoke creates a fresh instance bound to the supplied continuation and
 * runs it at once. invokeSuspend never suspends and returns the new loader as its result.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

public final class ShopLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 app;

    public ShopLoader(GameApplicationSDK16 app, Continuation continuation) {
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; only the application and the new continuation are carried
        // over.
        return new ShopLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ShopLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume result holds a failure, before the loader is built.
        ResultKt.throwOnFailure(result);

        return new ResourceLoader(app);

    }
}
