/*
 * Holds a model's drawable mesh buffers and display flags, built from a packed resource, from
 * BufferedRenderer instances or from raw triangle floats. Each path wraps meshes in MeshBuffers
 * and sets loaded. Every path except addMesh then calls upgradeMeshes so entries become
 * VertexBuffers. frames and materials return whatever list meshes currently holds.
 */
package app.render

import app.work.tasks.BackgroundTask
import java.util.Random
import kotlin.math.max
import kotlin.math.min

open class Model3D(val renderer: GameRenderer) {
    @JvmField
    var showBackFaces=false
    var doubleSided: Boolean
        get() = showBackFaces
        set(value) { showBackFaces = value }
    var description:String?=null
    var meshes=ArrayList<VertexSource>()
    val frames: ArrayList<VertexSource> get() = meshes
    val materials: ArrayList<VertexSource> get() = meshes
    val name=""
    val path=""
    var preScale=1.0f
    val textureScale=1.0f
    var loaded=false
    constructor(renderer:GameRenderer,resId: Int,flags: Int):this(renderer){
        preScale=1.0f
        // Flag bit 0x20 loads on a background runner, leaving loaded false until that task
        // finishes. Without it the task runs on the calling thread before the constructor returns.
        if((flags and 0x20)!=0){
            AsyncRunner.launch(BackgroundTask(2, MeshLoadTask(this,resId,renderer,null,0)))
        }else{
            MeshLoadTask(this,resId,renderer,null,0).run()
        }
    }
    fun addMesh(f:FloatArray){
        val size=f.size
        val normals=FloatArray(size)
        for(i in 0..<f.size){
            normals[i]=Random().nextFloat()*2-1
        }
        val bs=Mesh(0)
        bs.vertices=emptyArray()
        bs.normals=emptyArray()
        bs.uvs = emptyArray()
        // Both arrays have the same size, so length is f.size/9 triangles; leftover floats still
        // become vertices but get no indexes.
        val length=min(f.size/9,normals.size/9)
        bs.indexes=IntArray(length*9)
        bs.vertices=f.toList().chunked(3).map{it.toFloatArray()}.toTypedArray()
        bs.normals=normals.toList().chunked(3).map{it.toFloatArray()}.toTypedArray()
        var i2=0
        var j=0
        // Only six of each nine slots are written, and i2 and j move together. For f.size=18 the
        // indexes become 0,1,2,0,1,2,0,0,0,3,4,5,3,4,5,0,0,0.
        for(d in 0..<length){
            bs.indexes[d*9]=i2
            bs.indexes[d*9+1]=i2+1
            bs.indexes[d*9+2]=i2+2
            bs.indexes[d*9+3]=j
            bs.indexes[d*9+4]=j+1
            bs.indexes[d*9+5]=j+2
            i2+=3
            j+=3
        }
        if(f.isNotEmpty()){
            var maxF=f[0]
            for(i in 1..<f.size){
                maxF=max(maxF,f[i])
            }
        }
        val mBuffer=try{MeshBuffers(bs)}catch(t:Throwable){
            t.printStackTrace()
            null
        }
        mBuffer?.let{meshes.add(it)}
        // loaded is set even when the buffer could not be built and nothing was added.
        loaded=true
    }
    // Replaces every MeshBuffers entry by its compiled form; entries that fail to convert stay as they are.
    fun upgradeMeshes(){
        val e=meshes
        for(i in 0 until e.size){
            val m=e[i]
            if(m is MeshBuffers){
                val compiled=try{
                    VertexBuffers(m)
                }catch(t:Throwable){
                    t.printStackTrace()
                    null
                }
                if(compiled!=null) e[i]=compiled
            }
        }
    }
    final override fun toString():String{
        // The text is built once and cached, so later changes to loaded or preScale do not show in
        // it.
        if(description==null){
            description="Model3D  $name  $path"+"\nisLoaded=$loaded\nshowBackFaces=${showBackFaces}\nstartIndex=0\npreScale=$preScale\ntextureScale=${textureScale}\nMeshs:"
        }
        return description!!
    }
    constructor(renderer:GameRenderer, meshes1: List<BufferedRenderer>, scale:Float):this(renderer){
        val list:List<Mesh> = meshes1.map{ Mesh(it,scale) }
        // Unlike loading in MeshLoadTask, a MeshBuffers failure here is not caught and escapes the
        // constructor.
        val l=list.map{ MeshBuffers(it) }
        for(buf in l)meshes.add(buf)
        loaded=true
        upgradeMeshes()
    }

    constructor(renderer:GameRenderer,_buffer1:BufferedRenderer,scale:Float,onLoadingMesh:((FloatArray)->Unit)?=null):this(renderer){
        val buffer=_buffer1
        var _mesh = Mesh(buffer,scale)
        val mesh:Mesh=_mesh
        val ret=mesh
        val callback=onLoadingMesh
        if(callback!=null) {
            // The callback sees each normal array of the converted mesh before its buffers are
            // built.
            for (n in ret.normals){
                callback(n)
            }
        }
        val l0=ArrayList<VertexSource>(listOf(MeshBuffers(mesh)))
        meshes=l0
        loaded=true
        upgradeMeshes()
    }
}
