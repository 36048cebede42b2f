package gles

import android.opengl.Matrix

/**
 * A positioned, scaled and rotated instance of a 2D shape, drawn with a texture.
 */
class Sprite2d(private val drawable: Drawable2d) {

    /** Red, green, blue, alpha. */
    val color = floatArrayOf(1.0f, 1.0f, 1.0f, 1.0f)
    var textureId: Int = -1

    var angle: Float = 0f
        private set
    var scaleX: Float = 1f
        set(value) { field = value; matrixReady = false }
    var scaleY: Float = 1f
        set(value) { field = value; matrixReady = false }
    var positionX: Float = 0f
        set(value) { field = value; matrixReady = false }
    var positionY: Float = 0f
        set(value) { field = value; matrixReady = false }
    /** Draws the texture upside down when set. */
    var textureInverted: Boolean = false

    private val modelViewMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
    var matrixReady: Boolean = false

    private val scratchMatrix = FloatArray(16)

    /** Sets the rotation angle in degrees, counter-clockwise, normalised to [0, 360). */
    fun setRotation(angle: Float) {
        var a = angle
        while (a >= 360.0f) a -= 360.0f
        while (a <= -360.0f) a += 360.0f
        this.angle = a
        matrixReady = false
    }

    /** The model/view matrix: translate, rotate around z, then scale. */
    fun getModelViewMatrix(): FloatArray {
        if (!matrixReady) {
            val m = modelViewMatrix
            Matrix.setIdentityM(m, 0)
            Matrix.translateM(m, 0, positionX, positionY, 0.0f)
            if (angle != 0.0f) {
                Matrix.rotateM(m, 0, angle, 0.0f, 0.0f, 1.0f)
            }
            Matrix.scaleM(m, 0, scaleX, scaleY, 1.0f)
            matrixReady = true
        }
        return modelViewMatrix
    }

    /** Draws the textured shape with the given projection matrix. */
    fun draw(program: Texture2dProgram, projectionMatrix: FloatArray) {
        Matrix.multiplyMM(scratchMatrix, 0, projectionMatrix, 0, getModelViewMatrix(), 0)
        program.draw(
            scratchMatrix, drawable.vertexArray, 0, drawable.vertexCount,
            drawable.coordsPerVertex, drawable.vertexStride,
            GlUtil.IDENTITY_MATRIX,
            if (textureInverted) drawable.invertedTexCoordArray else drawable.texCoordArray,
            textureId, drawable.texCoordStride
        )
    }
}
