package app.render;

/**
 * Scene element with enter, exit and update hooks, each given the shader program.
 */
public abstract class ScreenTransition extends SceneElement {
    public int state;
    public boolean hasNormals;
    public boolean hasTexCoords;

    public abstract void onEnter(ShaderProgram2 program, int searchedScreenId);

    public abstract void onExit(ShaderProgram2 program, int from);

    public abstract void onUpdate(ShaderProgram2 program, int searchedScreenId);
}
