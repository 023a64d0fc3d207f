/*
 * Coroutine body that starts the promo image load for an AppHolder's application and then
 * completes with Unit straight away. The load itself runs later in AsyncRunner.singleScope, so a
 * caller awaiting this body is not held up by it.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

/**
 * Coroutine body that launches a new BackgroundImageLoader on AsyncRunner.singleScope, then
 * returns without waiting.
 */
public final class AdsSettingsLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Application wrapper, handed unchanged to the BackgroundImageLoader that this body starts.
     */
    public final AppHolder this$0;

    public AdsSettingsLoader(AppHolder appHolder, Continuation continuation) {
        super(2, continuation);
        this.this$0 = appHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        // Each call builds a fresh instance bound to the same AppHolder.
        return new AdsSettingsLoader(this.this$0, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((AdsSettingsLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine was resumed with a failure, this rethrows it before any work starts.
        ResultKt.throwOnFailure(result);
        // The catch covers only errors raised while printing or launching. A failure inside
        // BackgroundImageLoader happens later in singleScope and never reaches this block.
        try {
            System.out.println("MySETTINGS start load my ads");
            BuildersKt.launch(AsyncRunner.singleScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundImageLoader(this.this$0, null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
