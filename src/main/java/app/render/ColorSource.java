/*
 * Supplies texture ids by delegating each call to the wrapped OffscreenRenderNode's genTextureIds.
 */
package app.render;

public final class ColorSource extends SceneElement {
    public final OffscreenRenderNode source;

    public ColorSource(OffscreenRenderNode source) {
        this.source = source;
    }

    @Override
    public final int[] computeIndices() {
        return this.source.genTextureIds();
    }
}
