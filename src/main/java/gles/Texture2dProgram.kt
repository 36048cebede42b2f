/*
 * Builds a textured-drawing program of one of two kinds. Both kinds share one vertex shader, and
 * the type picks the fragment shader and the texture target used for binding. The constructor
 * caches the attribute and uniform locations, and createTextureObject makes textures configured
 * for that target. draw binds the program, texture, matrices and vertex data for one
 * triangle-strip draw, then unbinds them.
 */
package gles

import android.opengl.GLES11Ext
import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * GL program for drawing a texture: a plain 2D one or an external (SurfaceTexture) one.
 */
class Texture2dProgram(val programType: ProgramType) {

    enum class ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    var programHandle: Int
        private set
    private val textureTarget: Int
    private val uMVPMatrixLoc: Int
    private val uTexMatrixLoc: Int
    private val aPositionLoc: Int
    private val aTextureCoordLoc: Int

    init {
        when (programType) {
            ProgramType.TEXTURE_2D -> {
                // A plain sampler2D texture. TEXTURE_EXT instead binds GL_TEXTURE_EXTERNAL_OES, as
                // the samplerExternalOES in the external fragment shader requires.
                textureTarget = GLES20.GL_TEXTURE_2D
                programHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_2D)
            }
            ProgramType.TEXTURE_EXT -> {
                textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                programHandle = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT)
            }
        }
        // createProgram returns 0 when either shader fails to compile or the link fails.
        if (programHandle == 0) {
            throw RuntimeException("Unable to create program")
        }
        aPositionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition")
        GlUtil.checkLocation(aPositionLoc, "aPosition")
        aTextureCoordLoc = GLES20.glGetAttribLocation(programHandle, "aTextureCoord")
        GlUtil.checkLocation(aTextureCoordLoc, "aTextureCoord")
        uMVPMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix")
        GlUtil.checkLocation(uMVPMatrixLoc, "uMVPMatrix")
        uTexMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uTexMatrix")
        GlUtil.checkLocation(uTexMatrixLoc, "uTexMatrix")
    }

    /** Frees the program. */
    fun release() {
        GLES20.glDeleteProgram(programHandle)
        programHandle = -1
    }

    /** Creates a texture object suitable for use with this program. */
    fun createTextureObject(): Int {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GlUtil.checkGlError("glGenTextures")

        val texId = textures[0]
        // The texture must be bound to this program's target before its parameters can be set.
        GLES20.glBindTexture(textureTarget, texId)
        GlUtil.checkGlError("glBindTexture $texId")

        // Uses nearest filtering when shrinking and linear filtering when enlarging. Edges clamp,
        // so coordinates outside 0..1 repeat the border texels instead of wrapping.
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST.toFloat())
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GlUtil.checkGlError("glTexParameter")
        return texId
    }

    /** Issues the draw call for a textured shape. */
    fun draw(mvpMatrix: FloatArray, vertexBuffer: FloatBuffer, firstVertex: Int, vertexCount: Int,
             coordsPerVertex: Int, vertexStride: Int, texMatrix: FloatArray, texBuffer: FloatBuffer,
             textureId: Int, texStride: Int) {
        // Texture unit 0 is made active, which matches the sampler's default unit of 0, since
        // sTexture is never set.
        GLES20.glUseProgram(programHandle)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(textureTarget, textureId)

        // The texture matrix transforms each texture coordinate in the vertex shader; Sprite2d
        // passes the identity, which leaves the coordinates unchanged.
        GLES20.glUniformMatrix4fv(uMVPMatrixLoc, 1, false, mvpMatrix, 0)
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0)

        GLES20.glEnableVertexAttribArray(aPositionLoc)
        // Stride is the byte distance between vertices; for a 2D shape with 2 floats per vertex it
        // is 8.
        GLES20.glVertexAttribPointer(aPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer)
        GLES20.glEnableVertexAttribArray(aTextureCoordLoc)
        GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer)

        // For a four-vertex strip 0,1,2,3, this draws triangles 0-1-2 and 1-2-3, which together
        // cover a rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount)

        // Disabling the arrays and unbinding the texture and program afterwards keeps this draw's
        // state from carrying into the next GL call.
        GLES20.glDisableVertexAttribArray(aPositionLoc)
        GLES20.glDisableVertexAttribArray(aTextureCoordLoc)
        GLES20.glBindTexture(textureTarget, 0)
        GLES20.glUseProgram(0)
    }

    companion object {
        /**
         * aTextureCoord is a vec4 but only two components are supplied. GL fills z with 0 and w
         * with 1, so the matrix multiply works on (s, t, 0, 1).
         */
        private const val VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n"

        private const val FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n"

        private const val FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n"
    }
}
