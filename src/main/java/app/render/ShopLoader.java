package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import core.Unit;

import continuation.Continuation;

import intrinsics.CoroutineSingletons;

import suspend.SuspendLambda;

import functions.CoroutineInvoker;

import util.ResultUtils;

public final class ShopLoader extends SuspendLambda implements CoroutineInvoker {
    public final GameApplicationSDK16 app;

    public ShopLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 matches invoke's scope and continuation arguments.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShopLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call makes a new instance for its continuation, so runs never share state.
        return ((ShopLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume throws before the loader is created.
        ResultUtils.throwOnFailure(result);

        // Completes on the first resume, since nothing here suspends.
        return new ResourceLoader(app);

    }
}
