/*
 * Holds what is needed to draw one model: a 4x4 transform in matrix, the model and its frame
 * indices, a texture, an RGBA color and optional extras. frame1 is also exposed as nextFrame, and
 * progress as both age and blend, so each group of names reads and writes one value. The second
 * constructor builds the matrix with MatrixUtil.setTransform from a position, scale factors and
 * alpha. toString caches its text in description on the first call.
 */
package app.render

import math.MatrixUtil

open class RenderNode {
    var description: String? = null
    var animation: Vector3? = null

    var extras:HashMap<DrawMode, Any?>? = null
    val matrix:FloatArray
    var children: ArrayList<RenderNode>? = null

    var frame0: Int
    var frame1:Int = 0
    var nextFrame: Int
        get() = frame1
        set(value) { frame1 = value }
    var model:Model3D
        private set

    var progress = 0f
    var age: Float
        get() = progress
        set(value) { progress = value }
    var blend: Float
        get() = progress
        set(value) { progress = value }
    var weight = 0f

    @JvmField
    var texture:GlTexture?

    /** Spot lights (8 floats each) for VertexLightShader. */
    @JvmField
    var lights: List<FloatArray>? = null



    /**
     * copyOf gives each node its own four-element array, so changing one node's color leaves
     * GameConstants.WHITE untouched.
     */
    @JvmField
    var color = GameConstants.WHITE.copyOf(4)



    constructor(model: Model3D, frame0: Int, texture:GlTexture?, matrix: FloatArray){
        this.matrix = matrix
        this.model = model
        this.texture = texture
        this.frame0 = frame0

    }

    constructor(model: Model3D, frame0: Int, texture:GlTexture?, x:Float, y:Float, z:Float, sx:Float, sy:Float, sz:Float, alpha:Float): this(model, frame0, texture, FloatArray(16) .also {  MatrixUtil.setTransform(it, x, y, z, 0.0f, alpha, sx, sy, sz) })


    fun getExtra(key: DrawMode): Any? =   extras?.get(key)


    /**
     * Every value goes under DrawMode.ExtraTextures, so each call replaces the previous one. The
     * map is created on the first call.
     */
    fun putExtra( value:Any?){

        val  key = DrawMode.ExtraTextures
        if(extras == null){

            extras = HashMap()
        }

        extras?.put( key, value)
    }

    /**
     * Stores the caller's array itself, so later writes to it by the caller change this node's
     * color.
     */
    fun setColor( newColor:FloatArray){
        color = newColor
    }


    fun setModel( newModel:Model3D){
        model = newModel
    }

    override fun toString(): String {

        // Once description is set it is returned unchanged, so later changes to frames, texture or
        // color do not show in the text.
        var text = description
        if(text == null){
            val frame0 = frame0
            val frame1 = frame1
            val progressFrom_0_to_1 = progress

            val model3D_0 = model
            val model3DStr = StringBuilder( model3D_0.name)
                .append( ", ")
                .append( model3D_0.path)
                .toString()



            text = ("Node:\n"

                    +"frame0="+frame0+"\n"+"frame1="+frame1+"\n"+"progressFrom_0_to_1="+progressFrom_0_to_1+"\n"+"model3D_0="+model3DStr+"\n"+"texture="+texture+"\n"
            +"color="+ color[0] + "," + color[1] + "," + color[2] + "," + color[3])
            description = text
        }



        return text
    }
}
