/*
 * Kotlin's coroutine machinery drives this class. create copies it onto a new continuation, and
 * invoke runs that copy at once with Unit as the resume value. invokeSuspend then yields a fresh
 * BitmapCache built from app, so the caller receives the cache itself instead of a suspend marker.
 */
package app.render;

import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that constructs a BitmapCache for the app. It never suspends, so the cache is
 * returned directly.
 */
public final class BitmapCacheLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super BitmapCache>, Object> {
    /**
     * The app that every BitmapCache is built for; it is passed on to each copy that create makes.
     */
    public final GameApplicationSDK16 app;

    public BitmapCacheLoader(GameApplicationSDK16 gameApplicationSDK16, Continuation continuation) {
        // Arity 2 matches invoke's two parameters, the scope and the continuation.
        super(2, continuation);
        this.app = gameApplicationSDK16;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is not used; the copy keeps only the app and the new continuation.
        return new BitmapCacheLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super BitmapCache> continuation) {
        // With Unit as the result, throwOnFailure has nothing to rethrow, so the body runs to
        // completion inside this call.
        return ((BitmapCacheLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // A new BitmapCache is built on every invocation.
        return new BitmapCache(this.app);
    }
}
