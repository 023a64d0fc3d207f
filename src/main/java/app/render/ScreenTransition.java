package app.render;

/**
 * Scene element with enter, exit and update hooks, each given the shader program.
 */
public abstract class ScreenTransition extends SceneElement {
    public int state;
    public boolean hasNormals;
    public boolean hasTexCoords;

    public abstract void onEnter(BaseShaderProgram program, int searchedScreenId);

    public abstract void onExit(BaseShaderProgram program, int from);

    public abstract void onUpdate(BaseShaderProgram program, int searchedScreenId);
}
