package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import core.Unit;

import continuation.Continuation;

import intrinsics.CoroutineSingletons;

import suspend.SuspendLambda;

import functions.CoroutineInvoker;

import util.ResultUtils;

public final class SettingsLoader extends SuspendLambda implements CoroutineInvoker {
    public final GameApplicationSDK16 app;

    public SettingsLoader(GameApplicationSDK16 app, Continuation continuation) {
        // Arity 2 matches invoke, which takes a scope and a continuation.
        super(2, continuation);
        this.app = app;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SettingsLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A new instance is created per call, so each run has its own continuation.
        return ((SettingsLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result instead of building the player.
        ResultUtils.throwOnFailure(result);

        // Completes on the first resume without suspending.
        return new MusicPlayer(app);
    }
}
