/*
 * Receives a touch at x and y, together with its pixel point and pointer id.
 */
package app.render;

import android.graphics.PointF;

public interface TouchCallback {
    void onTouch(float x, float y, PointF pixel, long pointerId);
}
