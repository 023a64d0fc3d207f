/*
 * Packs many unrelated one-argument operations into a single function object, and the integer type
 * fixed at construction picks which one runs. Each branch casts its argument to the type it
 * expects, so a value of the wrong type fails with a ClassCastException. Branches 2 and 3 age and
 * place a particle RenderNode, and 4 to 6 turn float lists into arrays. Branches 7 to 10 build
 * GLSL source fragments keyed by an index, and the rest cast the value and hand it to helper
 * functions in other packages.
 */
package functions

import android.location.Location
import android.opengl.Matrix
import com.zenvovel.ads.network.http.c_2
import app.render.RenderNode
import app.render.Vector3
import install.InstallReferrerData
import net.HttpRequestConfig
import net.HttpResponseData
import util.RenderUtils

/**
 * type is a val read on every call, so one instance performs the same operation for its whole
 * life.
 */
class ProcessorFunction(@JvmField val type: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> return com.zenvovel.ads.api.a_2.f(value as HttpRequestConfig)
            1 -> {
                value as Boolean
                return Unit
            }
            2 -> {
                val particle = value as RenderNode
                // The age goes up before the result is computed, so the first call on a node of
                // age 0 computes at 0.01. Example: at age 0.2 the result is (1.1 - 0) * 0.2 * 0.3
                // = 0.066, and at age 1.0 it is (1.1 - 0.8) * 1.0 * 0.3 = 0.09.
                particle.age += 0.01f
                return (1.1f - Math.abs(particle.age - 0.2f)) * particle.age * 0.3f
            }
            3 -> {
                val particle = value as RenderNode
                val velocity: Vector3? = particle.animation
                val modelViewProjectionMatrix: FloatArray = particle.matrix
                // A node with no animation vector keeps its matrix as it is.
                if (velocity != null) {
                    val offset: FloatArray = velocity.values
                    Matrix.translateM(modelViewProjectionMatrix, 0, offset[0], offset[1], offset[2])
                    val scale: Float = RenderUtils.scaleFactor(1, particle.age, 0.04f, 1.0f)
                    // The z scale of 0 flattens the node onto its xy plane, and the x and y scale
                    // comes from the node's current age.
                    Matrix.scaleM(modelViewProjectionMatrix, 0, scale, scale, 0.0f)
                    // The translation and scaling above use the vector as it was before this small
                    // downward y offset is added.
                    velocity.add(Vector3(0.0f, -0.0001f, 0.0f))
                }
                return Unit
            }
            4 -> {
                val eachVertex = value as List<*>
                // Append the homogeneous coordinate to the vertex.
                val withW = ArrayList<Any?>(eachVertex.size + 1)
                withW.addAll(eachVertex)
                withW.add(1.0f)
                // A vertex [x, y, z] becomes [x, y, z, 1.0]. The cast assumes every input element
                // is a Float.
                return (withW as List<Float>).toFloatArray()
            }
            5 -> return (value as List<Float>).toFloatArray()
            6 -> return (value as List<Float>).toFloatArray()
            7 -> {
                val index = value as Int
                // For index 2 this declares vertexSpotLight_RGBA2 and vertexSpotLight_xyzDist2,
                // the uniforms that branch 8 reads for the same index.
                return " uniform lowp vec4 vertexSpotLight_RGBA" + index +
                    ";\n uniform lowp vec4 vertexSpotLight_xyzDist" + index + ";\n"
            }
            8 -> {
                val index = value as Int
                // Adds the light's colour times a linear falloff that is 1 at the light's position
                // and 0 at distance xyzDist.a and beyond. That product is then multiplied by the
                // light's alpha.
                return StringBuilder(
                    "vertexColor.rgb+=vertexSpotLight_RGBA").append(index).append(
                    ".rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist").append(index).append(
                    ".xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist"
                ).append(index)
                    .append(".a)*vertexSpotLight_RGBA").append(index).append(".a);\n").toString()
            }
            // Declares the uniform that branch 10 passes to wave for the same index; for example,
            // index 0 gives drop_xy_power0.
            9 -> return " uniform  vec3 drop_xy_power" + (value as Int) + ";\n"
            // The leading plus lets the fragments for several indices be joined into one sum.
            10 -> return "+wave(vPosition.xy,drop_xy_power" + (value as Int) + ")"
            // Branches 11 to 18 only cast and delegate, and their results come straight from the
            // called helpers.
            11 -> return com.zenvovel.ads.internal.extensions.k_2.g(value as Location)
            12 -> return com.zenvovel.ads.internal.extensions.k_2.h(value as Location)
            13 -> return com.zenvovel.ads.internal.extensions.k_2.j(value as Location)
            14 -> return com.zenvovel.ads.internal.extensions.k_2.i(value as Location)
            15 -> return com.zenvovel.ads.network.http.b_2.b(value as HttpRequestConfig)
            16 -> return c_2.d(value as HttpResponseData)
            17 -> return c_2.c(value as HttpResponseData)
            18 -> return com.zenvovel.ads.referrer.a_2.b(value as InstallReferrerData)
            else -> {
                value as Boolean
                println("Wortis ConsentManager.requestIfRequired")
                return Unit
            }
        }
    }
}
