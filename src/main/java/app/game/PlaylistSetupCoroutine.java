/*
 * Implements a coroutine body by hand. invoke makes a fresh instance through create and runs
 * invokeSuspend at once. invokeSuspend checks the incoming result for failure, then assigns a new
 * playlist built from the game and its layout ids. Nothing suspends, so a call finishes on the
 * calling thread.
 */
package app.game;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Two-argument coroutine body that replaces the game's music playlist with one built from its
 * layout ids.
 */
public final class PlaylistSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 game;

    public PlaylistSetupCoroutine(GameApplicationSDK16 game, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.game = game;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped; only the game and the new continuation carry over to the
        // new instance.
        return new PlaylistSetupCoroutine(game, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each call runs on a fresh instance bound to the given continuation; the scope argument
        // is only cast.
        return ((PlaylistSetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body never suspends, so this marker is never returned and the result is always Unit.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value holds a failure, before any game state is touched.
        ResultKt.throwOnFailure(obj);
        // Replaces any earlier playlist; running the body twice builds two playlists and keeps the
        // second.
        GameApplicationSDK16 gameApplicationSDK16 = this.game; gameApplicationSDK16.musicPlaylist = new music.MusicPlaylist(gameApplicationSDK16, gameApplicationSDK16.layoutIds);
        return Unit.INSTANCE;
    }
}
