/*
 * Compiles a program that places each vertex by a model-view-projection matrix and fills every
 * fragment with one uniform colour. It looks up the attribute and uniform locations once, in the
 * constructor, so that later draws can set them.
 */
package gles

import android.opengl.GLES20

/**
 * GL program for drawing flat-shaded (single colour) shapes.
 */
class FlatShadedProgram {

    var programHandle: Int = GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER)
    private val uColorLoc: Int
    private val uMVPMatrixLoc: Int
    private val aPositionLoc: Int

    init {
        // createProgram returns 0 on any compile or link failure, and each location lookup below
        // throws if the shader lacks that name.
        if (programHandle == 0) {
            throw RuntimeException("Unable to create program")
        }
        aPositionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition")
        GlUtil.checkLocation(aPositionLoc, "aPosition")
        uMVPMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix")
        GlUtil.checkLocation(uMVPMatrixLoc, "uMVPMatrix")
        uColorLoc = GLES20.glGetUniformLocation(programHandle, "uColor")
        GlUtil.checkLocation(uColorLoc, "uColor")
    }

    /** Frees the program. */
    fun release() {
        GLES20.glDeleteProgram(programHandle)
        // -1 marks the program as released.
        programHandle = -1
    }

    companion object {
        private const val VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 aPosition;" +
            "void main() {" +
            "    gl_Position = uMVPMatrix * aPosition;" +
            "}"

        private const val FRAGMENT_SHADER =
            "precision mediump float;" +
            "uniform vec4 uColor;" +
            "void main() {" +
            "    gl_FragColor = uColor;" +
            "}"
    }
}
