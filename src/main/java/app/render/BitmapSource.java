/*
 * Turns a bitmap produced in the background into GL texture ids by polling. A call to
 * computeIndices with no future, or with a finished future whose bitmap is null or recycled, asks
 * bitmapSource for a new Future. Once a future is done and holds a bitmap, that bitmap goes to
 * uploadBitmap. In every other case the method returns null, so the caller must call again later.
 */
package app.render;

import android.graphics.Bitmap;

import java.util.concurrent.Future;

import app.appset.SharedHelper;

import kotlin.jvm.functions.Function0;

public abstract class BitmapSource extends GlTexture {
    /**
     * Set to true by the constructor and passed unchanged to uploadBitmap on every upload.
     */
    public final boolean flag;
    /**
     * Holds the current bitmap request from one call to the next; it is replaced only when its
     * result is missing or recycled.
     */
    public Future future;
    public final Function0 bitmapSource;

    public BitmapSource(SharedHelper self, Function0 bitmapProvider, int width, int height, int level, int border) {
        super(self, width, height, level, border);
        this.bitmapSource = bitmapProvider;
        this.flag = true;
    }

    @Override
    public final int[] computeIndices() {
        try {
            Bitmap bitmap;
            // Request a new bitmap when none is pending or the finished one is missing or recycled.
            if (this.future == null) {
                this.future = (Future) this.bitmapSource.invoke();
            } else if (this.future != null && ((Future) this.future).isDone() && this.future != null && ((Bitmap) ((Future) this.future).get()) == null) {
                this.future = (Future) this.bitmapSource.invoke();
            } else if (this.future != null && ((Future) this.future).isDone() && this.future != null && ((Bitmap) ((Future) this.future).get()).isRecycled()) {
                this.future = (Future) this.bitmapSource.invoke();
            }
            if (this.future != null && ((Future) this.future).isDone() && this.future != null && (bitmap = (Bitmap) ((Future) this.future).get()) != null) {
                return uploadBitmap(bitmap, this.flag);

            }

            // Null when the current future has not finished or has yielded no bitmap.
            return null;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword here only satisfies the compiler's
            // return-path check.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from Future.get() without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
