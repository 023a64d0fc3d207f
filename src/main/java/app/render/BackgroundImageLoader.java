/*
 * Coroutine body, launched by AdsSettingsLoader, that loads the promotional image for the app's ad
 * manager unless it is already loaded. It first checks targetRequest and stops when its url equals
 * its loadedUrl. Otherwise, if promo.url is set, it appends ".jpg" to it and passes that name,
 * together with promo's callback, to GameApplicationSDK16.loadAdSettings.
 */
package app.render;

import app.work.tasks.ImageLoadState;
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BackgroundImageLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final AppHolder this$0;

    public BackgroundImageLoader(AppHolder appHolder, Continuation continuation) {
        super(2, continuation);
        this.this$0 = appHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new BackgroundImageLoader(this.this$0, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((BackgroundImageLoader) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        GameApplicationSDK16 app = this.this$0.app;
        AdManager storage = app.getAdManager();
        ImageLoadState targetRequest = storage.targetRequest;
        // The load is skipped only when url and loadedUrl are both non-null and equal by
        // String.equals. A null in either one, or two different strings, falls through to the load
        // below.
        String task = (String) targetRequest.url;
        Unit unit = Unit.INSTANCE;
        if (task != null) {
            String data = (String) targetRequest.loadedUrl;
            if (data != null && task.equals(data)) {
                System.out.println("MySETTINGS alredy loaded");
                return unit;
            }
        }
        // The file name comes from promo.url, not from targetRequest. With a promo.url of
        // "banner", the loader receives "banner.jpg". A null promo.url means nothing is loaded,
        // and the coroutine still completes with Unit.
        String name = (String) storage.promo.url;
        if (name != null) {
            String fileName = name.concat(".jpg");
            System.out.println(Intrinsics.stringPlus("MySETTINGS start  load ", fileName));
            GameApplicationSDK16.loadAdSettings(app, fileName, (ActionRunnable) storage.promo.callback, 12);
        }
        return unit;
    }
}
