/*
 * Runs as a coroutine body made by hand: invoke creates a fresh instance and calls invokeSuspend,
 * which checks the resumed result. It then wraps one raw resource in a SoundEffect for each of the
 * win, coin and lose sounds, getting the sound manager each time from an
 * AwaitSoundManagerCoroutine. The setters run in that order, so a failure in a later load leaves
 * the earlier sounds set.
 */
package app.game;

import asd.kids_games.abstract_game.princess_wings.R;
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ResultKt;
import app.render.AwaitSoundManagerCoroutine;
import app.render.SoundEffect;
import app.render.SoundManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that fills the game's win, coin and lose sound fields with one SoundEffect
 * each.
 */
public final class SoundSetupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GameApplicationSDK16 game;

    public SoundSetupCoroutine(GameApplicationSDK16 game, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.game = game;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SoundSetupCoroutine(game, continuation);
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        // The scope is only cast; create then drops it and keeps the continuation.
        return ((SoundSetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        GameApplicationSDK16 gameApplicationSDK16 = this.game;
        // Each effect waits in runBlocking for its own AwaitSoundManagerCoroutine. The three loads run one
        // after another on the calling thread, and the body returns only when all three are done.
        try {
            gameApplicationSDK16.setWinSound(new SoundEffect((SoundManager) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new AwaitSoundManagerCoroutine(gameApplicationSDK16, null)), R.raw.launch_blocker_health));
            gameApplicationSDK16.setCoinSound(new SoundEffect((SoundManager) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new AwaitSoundManagerCoroutine(gameApplicationSDK16, null)), R.raw.launch_overcharge));
            gameApplicationSDK16.setLoseSound(new SoundEffect((SoundManager) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new AwaitSoundManagerCoroutine(gameApplicationSDK16, null)), R.raw.launch_stomp));
        } catch (InterruptedException e) { throw new RuntimeException(e); }
        return Unit.INSTANCE;
    }
}
