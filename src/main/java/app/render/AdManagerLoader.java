/*
 * Kotlin's coroutine machinery drives this class. create copies it onto a new continuation, and
 * invoke runs that copy at once with Unit as the resume value. invokeSuspend then yields a fresh
 * AdManager built from app, so the caller receives the manager itself instead of a suspend marker.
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
 * Coroutine body that constructs an AdManager for the app. It never suspends, so the manager is
 * returned directly.
 */
public final class AdManagerLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super AdManager>, Object> {
    /**
     * The app that every AdManager is built for; it is passed on to each copy that create makes.
     */
    public final GameApplicationSDK16 app;

    public AdManagerLoader(GameApplicationSDK16 gameApplicationSDK16, Continuation continuation) {
        // Arity 2 matches invoke's two parameters, the scope and the continuation.
        super(2, continuation);
        this.app = gameApplicationSDK16;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is not used; the copy keeps only the app and the new continuation.
        return new AdManagerLoader(this.app, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super AdManager> continuation) {
        // With Unit as the result, throwOnFailure has nothing to rethrow, so the body runs to
        // completion inside this call.
        return ((AdManagerLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown here, so no manager is built for a failed resume.
        ResultKt.throwOnFailure(result);
        // A new AdManager is built on every invocation.
        return new AdManager(this.app);
    }
}
