// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize), which no registry serves.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.internal.util.client.DisplayUnits;

public final class AdSize {
    /** Width and height in dp; -1 is the full width, negative heights are not fixed. */
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height in pixels, or -1 when it is not fixed. */
    public int getHeightInPixels(Context context) {
        return height < 0 ? -1 : DisplayUnits.dpToPixels(context, height);
    }
}
