/*
 * Binder interface type whose DESCRIPTOR the service proxy writes as the interface token.
 */
package customtabs.aidl;

import android.os.IInterface;

public interface CustomTabsService extends IInterface {
    static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
}
