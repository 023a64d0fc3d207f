// Stand-in for the ads SDK core's full-screen ad (com.zenvovel.ads.fullscreen.FullscreenAd), which no
// registry serves. There is no ad server here: a request is answered unfilled unless the stand-in's
// setting `fill` is on (a test sets FullscreenAd.fill = true; a run passes -Dzenvovel.fill=true).
// Loading, showing and dismissing are reported on the main looper, as the SDK does; a shown ad is
// closed at once, as there is no ad screen.
package com.zenvovel.ads.fullscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.zenvovel.ads.AdError;

public abstract class FullscreenAd {
    /** Whether the stand-in's ad server fills requests. */
    public static volatile boolean fill = Boolean.getBoolean("zenvovel.fill");

    protected final Activity activity;
    protected final String unitId;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;
    private volatile boolean shown;

    protected FullscreenAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /** Loaded and not shown yet. */
    public boolean isAvailable() {
        return loaded && !shown;
    }

    public void loadAd() {
        main.post(() -> {
            if (fill) {
                loaded = true;
                onLoaded();
            } else {
                onFailedToLoad(new AdError("No fill for " + unitId));
            }
        });
    }

    public void showAd(Activity activity) {
        if (!isAvailable()) {
            main.post(() -> onFailedToShow(new AdError("No ad loaded for " + unitId)));
            return;
        }
        shown = true;
        main.post(this::onShown);
        main.post(this::onDismissed);
    }

    protected abstract void onLoaded();

    protected abstract void onFailedToLoad(AdError error);

    protected abstract void onFailedToShow(AdError error);

    protected abstract void onShown();

    protected abstract void onDismissed();
}
