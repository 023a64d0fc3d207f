package app.game;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import B2.CoroutineScope;
import V2.ResultUtils;
import h2.Unit;
import k2.Continuation;
import l2.CoroutineSingletons;
import m2.SuspendLambda;
import t2.CoroutineInvoker;

/**
 * Two-argument coroutine body that replaces the game's music playlist with one built from its
 * layout ids.
 */
public final class ListInitCoroutine extends SuspendLambda implements CoroutineInvoker {
    public final GameApplicationSDK16 game;

    public ListInitCoroutine(GameApplicationSDK16 game, Continuation continuation) {
        super(2, continuation);
        this.game = game;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListInitCoroutine(game, continuation);
    }

    @Override // t2.CoroutineInvoker
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs on a fresh instance bound to the given continuation; the scope argument
        // is only cast.
        return ((ListInitCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body never suspends, so this marker is never returned and the result is always Unit.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        GameApplicationSDK16 gameApplicationSDK16 = this.game; gameApplicationSDK16.musicPlaylist = new M2.f_2(gameApplicationSDK16, gameApplicationSDK16.layoutIds);
        return Unit.INSTANCE;
    }
}
