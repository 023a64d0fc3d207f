/*
 * Vertex data for a mesh that inherits SceneElement's per-thread id cache; subclasses provide
 * computeIndices and the three binders.
 */
package app.render;

/**
 * A mesh's vertex data: binds its positions, normals and texture coordinates to a program's
 * attribute locations.
 */
public abstract class VertexSource extends SceneElement {
    public int state;
    public boolean hasNormals;
    public boolean hasTexCoords;

    public abstract void bindNormals(BaseShaderProgram program, int location);

    public abstract void bindTexCoords(BaseShaderProgram program, int location);

    public abstract void bindPositions(BaseShaderProgram program, int location);
}
