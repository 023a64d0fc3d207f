/*
 * Static helpers that read typed values out of a Bundle through the class-checked getSerializable
 * and getParcelable overloads, and register a back callback with a dispatcher. Each ad getter
 * reads one fixed key; the impression and click getters share the "adEvent" key and differ only in
 * the class they ask for.
 */
package app.render;

import android.os.Bundle;
import android.window.OnBackInvokedDispatcher;

import com.zenvovel.ads.AdError;
import com.zenvovel.ads.AdResponse;
import com.zenvovel.ads.events.models.ClickEvent;
import com.zenvovel.ads.events.models.ImpressionEvent;
import com.zenvovel.ads.models.Extras;

import java.io.Serializable;

public abstract class BundleExtras {

    public static Serializable getSerializableValue(Bundle bundle, String key) {
        return bundle.getSerializable(key, Serializable.class);
    }

    public static Object getAdError(Bundle bundle) {
        return bundle.getParcelable("adError", AdError.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackInvokedListener callback) {
        // Priority 0 is OnBackInvokedDispatcher.PRIORITY_DEFAULT.
        dispatcher.registerOnBackInvokedCallback(0, callback);
    }

    public static Object getAdExtras(Bundle bundle) {
        return bundle.getParcelable("adExtras", Extras.class);
    }

    public static Object getImpressionEvent(Bundle bundle) {
        // Reads the same key as getClickEvent; the class argument decides which event type is read
        // back.
        return bundle.getParcelable("adEvent", ImpressionEvent.class);
    }

    public static Object getClickEvent(Bundle bundle) {
        return bundle.getParcelable("adEvent", ClickEvent.class);
    }

    public static Object getAdResponse(Bundle bundle) {
        return bundle.getParcelable("adResponse", AdResponse.class);
    }
}
