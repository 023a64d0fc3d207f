/*
 * Decodes meshes into a Model3D on whichever thread runs it, with mode choosing how the untyped
 * arguments are cast. Mode 0 unpacks a raw resource of big-endian shorts, or converts a fallback
 * BufferedRenderer list instead. It then wraps each Mesh in MeshBuffers, sets loaded and calls
 * upgradeMeshes. Any other mode builds two meshes from randomly picked templates placed by each
 * parameter array, adds them to the model and queues a BufferConversionTask on the model's
 * renderer.
 */
package app.render

import app.game.BufferConversionTask
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.concurrent.FutureTask

/**
 * In mode 0, data is the model, resId a nullable resource id and renderer a GameRenderer. In other
 * modes, data holds transform parameters, resId the templates and renderer the model. A mismatched
 * type fails at the cast with ClassCastException.
 */
class MeshLoadTask(val data:Any?, val resId:Serializable?, val renderer:Any?, val meshes:Any?, val mode:Int):Runnable{
    override fun run(){
        when(mode){
            0->{
                val model=data as Model3D
                val dataResId=resId as Int?
                val gameRenderer=renderer as GameRenderer
                val meshs=meshes as List<BufferedRenderer>?
                val parsedMeshes=ArrayList<Mesh>()
                if(dataResId!=null) {
                    val objectInputStream = gameRenderer.app.resources.openRawResource(dataResId)
                    val fileData=objectInputStream.readBytes()
                    objectInputStream.close()
                    val unpackedShorts=ShortArray(fileData.size/2)
                    // ByteBuffer reads big-endian by default, so each byte pair becomes one short;
                    // an odd trailing byte is dropped by the halving.
                    ByteBuffer.wrap(fileData).asShortBuffer().get(unpackedShorts)
                    // header: mesh count, vertex scale, texture scale, then length-prefixed blocks
                    var pos=0
                    pos++
                    val meshCount=unpackedShorts[0]
                    // Scales are stored as whole numbers and coordinates are divided by them
                    // later, so with modelScale=100 a stored 250 becomes 2.5.
                    val modelScale=unpackedShorts[pos]/1.0f
                    pos++
                    val textureScale=unpackedShorts[pos]/1.0f
                    pos++
                    val vertexLen=unpackedShorts[pos].toInt()
                    // With vertexLen=6 the vertex block is 4..9, the normal length prefix sits at
                    // 10 and the normal block starts at 11.
                    val vertexBlockIndex_s=pos+1
                    val vertexBlockCopysize_s=vertexLen
                    val vertexBlock_s=unpackedShorts.copyOfRange(vertexBlockIndex_s, vertexBlockIndex_s + vertexBlockCopysize_s)
                    val vertexBlockIndex_e=vertexBlockIndex_s+vertexBlockCopysize_s+1
                    val vertexBlockCopysize_e=unpackedShorts[vertexBlockIndex_s+vertexBlockCopysize_s].toInt()

                    val vertexBlock_e=unpackedShorts.copyOfRange(vertexBlockIndex_e, vertexBlockIndex_e + vertexBlockCopysize_e)

                    pos=vertexBlockIndex_e+vertexBlockCopysize_e
                    // This prefix gives the length of the texture coordinate block, which is
                    // decoded below as UV pairs.
                    val colorsIndexLen=unpackedShorts[pos].toInt()
                    pos++
                    val colorsIndex_s=pos
                    val colorsIndexCopysize_s=colorsIndexLen
                    val colorsIndex_b=unpackedShorts.copyOfRange(colorsIndex_s,colorsIndex_s+colorsIndexCopysize_s)
                    pos+=colorsIndexCopysize_s
                    // Index 0 sets how many index blocks and colour blocks follow. Errors up to
                    // here are not caught, so a truncated file throws out of run.
                    val listIndexblockLens=ArrayList<ShortArray>()
                    val listColorBlocks=ArrayList<ShortArray>()
                    var blockLen=0
                    //get index blocks
                    for(i_b in 0..<meshCount){
                        blockLen=unpackedShorts[pos].toInt()
                        // This skips the prefix and the block. With pos=30 and blockLen=6, pos
                        // becomes 37 and the block is 31..36.
                        pos+=blockLen+1
                        listIndexblockLens+=unpackedShorts.copyOfRange(pos-blockLen,pos)
                    }
                    //get color blocks
                    for(i_b1 in 0..<meshCount){
                        blockLen=unpackedShorts[pos].toInt()
                        pos+=blockLen+1
                        listColorBlocks+=unpackedShorts.copyOfRange(pos-blockLen,pos)
                    }
                    //now have enough information to recreate the vertex and colors lists
                    try{
                        // Every mesh built below gets these full vertex, normal and UV lists; only
                        // the index arrays differ between meshes.
                        val vertexBlocks=ArrayList(vertexBlock_s.map{it/modelScale}.chunked(3){it.toFloatArray()})
                        val normalsBlocks=ArrayList(vertexBlock_e.map{it.toFloat()}.chunked(3){it.toFloatArray()})
                        val textureBlocks=ArrayList(colorsIndex_b.map{it/textureScale}.chunked(2){it.toFloatArray()})
                        for(i in listIndexblockLens.indices){
                            val indexBlock=listIndexblockLens[i]
                            var colorBlock=listColorBlocks[i]
                            // a single entry refers to the block of another mesh
                            if(colorBlock.size==1){
                                colorBlock=listColorBlocks[colorBlock[0].toInt()]
                            }
                            // Each triple picks three entries of the index block, three shorts
                            // each, and the output is grouped by component rather than by corner:
                            // triple (0,1,2) reads indexBlock[0],[3],[6], then [1],[4],[7], then
                            // [2],[5],[8]. A colour block whose length is not a multiple of three
                            // fails at c[2]; the catch reports it and keeps the meshes already
                            // added.
                            val triangles=colorBlock.asList().chunked(3).map{c->
                                listOf(
                                    indexBlock[c[0]*3],
                                    indexBlock[c[1]*3],
                                    indexBlock[c[2]*3],
                                    indexBlock[c[0]*3+1],
                                    indexBlock[c[1]*3+1],
                                    indexBlock[c[2]*3+1],
                                    indexBlock[c[0]*3+2],
                                    indexBlock[c[1]*3+2],
                                    indexBlock[c[2]*3+2]
                                )
                            }
                            val mesh=Mesh()
                            mesh.vertices=vertexBlocks.toTypedArray()
                            mesh.normals=normalsBlocks.toTypedArray()
                            mesh.uvs=textureBlocks.toTypedArray()
                            mesh.indexes=triangles.flatten().toShortArray().map{it.toInt()}.toIntArray()
                            parsedMeshes.add(mesh)
                        }
                    }catch(t:Throwable){
                        t.printStackTrace()
                    }
                }else{
                    if(meshs==null) throw IllegalArgumentException("Either dataResId, meshs or parsedMeshs must be provided")
                    parsedMeshes.addAll(meshs.map{Mesh(it,1.0f)})
                }
                (model as? ListWidget)?.items=ArrayList<Any>(parsedMeshes)
                // Meshes whose MeshBuffers constructor throws are reported and left out, so the
                // model may hold fewer meshes than were parsed; loaded is set regardless.
                model.meshes.addAll(parsedMeshes
                                        .map<Mesh, MeshBuffers?>{
                                            try {
                                                MeshBuffers(it)
                                            }catch(t:Throwable){
                                                t.printStackTrace()
                                                null
                                            }
                                        }.filterNotNull())
                model.loaded=true
                model.upgradeMeshes()
            }else->{
                val params:ArrayList<FloatArray> = data as ArrayList<FloatArray>
                val templates=resId as ArrayList<Mesh>
                val model=renderer as Model3D
                val l=meshes
                // Each of the two meshes draws its own random template for every parameter array.
                for(j in 0..1){
                    val mesh=Mesh()
                    for(param in params){
                        // templates.random() throws, outside any catch, when the template list is
                        // empty.
                        val part=Mesh(templates.random())
                        part.transform(param)
                        mesh.append(part)
                    }
                    val meshBuffers=try{
                        MeshBuffers(mesh)
                    }catch(t:Throwable){
                        t.printStackTrace()
                        null
                    }
                    // Each successful mesh queues its own conversion task, so one run can queue
                    // two, each tagged with the calling thread's id.
                    if(meshBuffers!=null) {
                        model.meshes.add(meshBuffers)
                        model.loaded = true
                        val sceneRenderer=model.renderer
                        sceneRenderer.queueTask(FutureTask(BufferConversionTask(model,l,1)),Thread.currentThread().id)
                    }
                }
            }
        }
    }
}
