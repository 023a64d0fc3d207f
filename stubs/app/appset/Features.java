// Stand-in for play-services-appset's internal feature list (an obfuscated class of that AAR):
// the feature the App Set id call asks of the service.
package app.appset;

import com.google.android.gms.common.Feature;

public final class Features {
    public static final Feature appSet = new Feature("app_set_id", 1L);
    public static final Feature[] all = {appSet};
}
