package gles

import java.nio.FloatBuffer

/**
 * Vertex and texture coordinates of a 2D shape, drawn as a triangle strip.
 */
class Drawable2d(val prefab: Prefab) {

    enum class Prefab {
        RECTANGLE
    }

    val vertexArray: FloatBuffer
    val texCoordArray: FloatBuffer
    /** Texture coordinates with t flipped, for an upside-down source. */
    val invertedTexCoordArray: FloatBuffer
    val vertexCount: Int
    val coordsPerVertex: Int = 2
    val vertexStride: Int = coordsPerVertex * SIZEOF_FLOAT
    val texCoordStride: Int = 2 * SIZEOF_FLOAT

    init {
        when (prefab) {
            Prefab.RECTANGLE -> {
                vertexArray = RECTANGLE_BUF
                texCoordArray = RECTANGLE_TEX_BUF
                invertedTexCoordArray = RECTANGLE_TEX_INV_BUF
                vertexCount = RECTANGLE_COORDS.size / coordsPerVertex
            }
        }
    }

    companion object {
        private const val SIZEOF_FLOAT = 4

        // A unit square centred on the origin.
        private val RECTANGLE_COORDS = floatArrayOf(
            -0.5f, -0.5f,   // 0 bottom left
            0.5f, -0.5f,    // 1 bottom right
            -0.5f, 0.5f,    // 2 top left
            0.5f, 0.5f      // 3 top right
        )
        private val RECTANGLE_TEX_COORDS = floatArrayOf(
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
        )
        private val RECTANGLE_TEX_INV_COORDS = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
        )
        private val RECTANGLE_BUF = GlUtil.createFloatBuffer(RECTANGLE_COORDS)
        private val RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(RECTANGLE_TEX_COORDS)
        private val RECTANGLE_TEX_INV_BUF = GlUtil.createFloatBuffer(RECTANGLE_TEX_INV_COORDS)
    }
}
