/*
 * Coroutine body that sets up the ad manager. It creates the interstitial ads for it, sets a
 * timeout twenty seconds ahead, and restores the last-shown time from preferences. It then resets
 * the ad priority list to a fixed order, adds a host to the file and text request lists, and
 * starts loading the ad settings file with a background task. invoke builds a fresh instance
 * through create and runs invokeSuspend directly.
 */
package app.render;

import ads.zenvovel.ZenvovelInterstitialAds;
import asd.kids_games.abstract_game.princess_wings.GameApplicationSDK16;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import app.work.tasks.BackgroundTask;

public final class SettingsInitializer extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdManager manager;

    public SettingsInitializer(AdManager adManager, Continuation continuation) {
        super(2, continuation);
        this.manager = adManager;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each launch gets its own instance bound to the given continuation; the ad manager is
        // shared between them.
        return new SettingsInitializer(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        SettingsInitializer initializer = (SettingsInitializer) create((CoroutineScope) p1, (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is ignored; the body shown always returns Unit and never
        // COROUTINE_SUSPENDED.
        initializer.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons status = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        AdManager mgr = this.manager;

        GameApplicationSDK16 application = mgr.app;
        new ZenvovelInterstitialAds(mgr);
        // adTimeout is an absolute epoch-millisecond deadline, 20000 ms after setup.
        mgr.adTimeout = System.currentTimeMillis() + 20000;
        // When the last interstitial showed, as flush kept it.
        String lastShown = application.getPreferences().getString("adLastShownAt");
        // A stored value that is not a decimal long makes parseLong throw NumberFormatException,
        // which ends this body with that error.
        if (lastShown != null) mgr.lastShownAt = Long.parseLong(lastShown);

        // Holds this thread until the levels' loader has its AppHolder.
        Object flow;
        flow = application.getAppHolder();
        AppHolder holder = (AppHolder) flow;

        GameApplicationSDK16 app2 = holder.app;
        app2.getLogger().getClass();
        Logger.logWithTag("MySETTINGS", "set defoults ADPriority");

        // default ad network order
        mgr.priorities.clear();
        // Because the list is cleared first, repeated runs do not add duplicates; the resulting
        // order is 13, 12, 0, 3.
        mgr.priorities.add(Integer.valueOf(13));
        mgr.priorities.add(Integer.valueOf(12));
        mgr.priorities.add(Integer.valueOf(0));
        mgr.priorities.add(Integer.valueOf(3));

        app2.getResourceLoader().getFileRequests().add("publisher.example");
        app2.getResourceLoader().getTextRequests().add("publisher.example");

        // Runs last, after the priorities and request hosts are in place.
        GameApplicationSDK16.loadAdSettings(holder.app, "ad_settings.txt", new BackgroundTask(5, holder), 8);

        return Unit.INSTANCE;
    }
}
