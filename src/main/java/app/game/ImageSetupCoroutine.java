package app.game;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;

import B2.CoroutineScope;
import B2.Coroutines;
import V2.ResultUtils;
import app.render.LoadSdkCoroutine;
import app.render.SoundEffect;
import app.render.SoundManager;
import h2.Unit;
import k2.Continuation;
import l2.CoroutineSingletons;
import m2.SuspendLambda;
import t2.CoroutineInvoker;

/**
 * Coroutine body that fills the game's audio, input and video settings fields with one SoundEffect
 * each.
 */
public final class ImageSetupCoroutine extends SuspendLambda implements CoroutineInvoker {
    public final GameApplicationSDK16 game;

    public ImageSetupCoroutine(GameApplicationSDK16 game, Continuation continuation) {
        super(2, continuation);
        this.game = game;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageSetupCoroutine(game, continuation);
    }

    @Override // t2.CoroutineInvoker
    public final Object invoke(Object obj, Object obj2) {
        return ((ImageSetupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        GameApplicationSDK16 gameApplicationSDK16 = this.game;
        // Each effect waits in runBlocking for its own LoadSdkCoroutine. The three loads run one
        // after another on the calling thread, and the body returns only when all three are done.
        gameApplicationSDK16.audioSettings = new SoundEffect((SoundManager) Coroutines.runBlocking(new LoadSdkCoroutine(gameApplicationSDK16, null)), R.raw.launch_blocker_health);
        gameApplicationSDK16.inputSettings = new SoundEffect((SoundManager) Coroutines.runBlocking(new LoadSdkCoroutine(gameApplicationSDK16, null)), R.raw.launch_overcharge);
        gameApplicationSDK16.videoSettings = new SoundEffect((SoundManager) Coroutines.runBlocking(new LoadSdkCoroutine(gameApplicationSDK16, null)), R.raw.launch_stomp);
        return Unit.INSTANCE;
    }
}
