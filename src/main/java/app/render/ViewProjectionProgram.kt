/*
 * Base program that uploads the view-projection matrix once per pass and each node's color,
 * skipping the color upload when consecutive nodes share the same array.
 */
package app.render

import android.opengl.GLES20

abstract class ViewProjectionProgram(myRenderer: GameRenderer) :
    ShaderProgram(myRenderer, 1) {

    var currentOverrideColor: FloatArray? = null

    var vpmLocation = -1

    var nodeColorLocation: Int = -1

    override fun applyUniforms(viewProjectionControl: ViewProjection) {
        super.applyUniforms(viewProjectionControl)
        GLES20.glUniformMatrix4fv(
            this.vpmLocation,
            1,
            false,
            viewProjectionControl.matrix(),
            0
        )
        // Clearing the cached color makes the first node after applyUniforms always upload its
        // color.
        this.currentOverrideColor = null
    }

    override fun getVertexCount(node: RenderNode): Int? {
        val color = node.color
        // upload the color only when it changed since the last node
        if (color !== this.currentOverrideColor) {
            GLES20.glUniform4fv(this.nodeColorLocation, 1, color, 0)
            this.currentOverrideColor = node.color
        }
        return super.getVertexCount(node)
    }

    override fun onProgramLinked() {
        super.onProgramLinked()
        this.vpmLocation = GLES20.glGetUniformLocation(programHandles!![0], "u_VPM")
        this.nodeColorLocation = GLES20.glGetUniformLocation(programHandles!![0], "u_NodeColor")
    }
}
