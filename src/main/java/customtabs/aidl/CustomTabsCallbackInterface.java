/*
 * Binder interface type whose DESCRIPTOR names the custom tabs callback interface.
 */
package customtabs.aidl;

import android.os.IInterface;

public interface CustomTabsCallbackInterface extends IInterface {
    static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";
}
