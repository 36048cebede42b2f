/*
 * Sets up an EGL display and a GLES 2 context in its constructor, optionally sharing objects with
 * a given context, and picks an 8-bit RGBA config that is marked recordable. Window surfaces are
 * then made from that config for Surfaces, made current with the context for drawing, and
 * destroyed one at a time. release tears down the context and display and resets all three fields.
 */
package gles

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.util.Log
import android.view.Surface

/**
 * EGL display, context and config for GLES 2 rendering to a recordable window surface.
 */
class EglCore(sharedContext: EGLContext? = null) {

    var eglDisplay: EGLDisplay = EGL14.EGL_NO_DISPLAY
        private set
    var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
        private set
    private var eglConfig: EGLConfig? = null

    init {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("EGL already set up")
        }
        // A null shared context becomes EGL_NO_CONTEXT, so the new context shares nothing.
        val shared = sharedContext ?: EGL14.EGL_NO_CONTEXT

        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("unable to get EGL14 display")
        }
        // eglInitialize writes the major version to index 0 and the minor version to index 1 of
        // this array.
        val version = IntArray(2)
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            // Resets the display so that release will not try to terminate a display that failed
            // to initialize.
            eglDisplay = EGL14.EGL_NO_DISPLAY
            throw RuntimeException("unable to initialize EGL14")
        }

        val config = getConfig() ?: throw RuntimeException("Unable to find a suitable EGLConfig")
        // Requests a GLES 2 client context, matching the ES2 renderable bit asked for in
        // getConfig.
        val attrib2List = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        val context = EGL14.eglCreateContext(eglDisplay, config, shared, attrib2List, 0)
        checkEglError("eglCreateContext")
        eglConfig = config
        eglContext = context
    }

    private fun getConfig(): EGLConfig? {
        val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        // Asks for at most one matching config; only a failed call returns null.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.size, numConfigs, 0)) {
            Log.w(GlUtil.TAG, "unable to find RGB8888 / 2 EGLConfig")
            return null
        }
        return configs[0]
    }

    /** Discards all resources held by this class. */
    fun release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds any surface and context from this thread before destroying the context, then
            // releases the thread's EGL state and terminates the display.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroyContext(eglDisplay, eglContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(eglDisplay)
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY
        eglContext = EGL14.EGL_NO_CONTEXT
        eglConfig = null
    }

    /** Destroys the given surface. */
    fun releaseSurface(eglSurface: EGLSurface) {
        EGL14.eglDestroySurface(eglDisplay, eglSurface)
    }

    /** Creates an EGL surface for the given Surface. */
    fun createWindowSurface(surface: Surface): EGLSurface {
        val surfaceAttribs = intArrayOf(EGL14.EGL_NONE)
        // Uses the config chosen in the constructor, so the surface has the same recordable RGBA
        // format as the context.
        val eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, surfaceAttribs, 0)
        checkEglError("eglCreateWindowSurface")
        if (eglSurface == null) {
            throw RuntimeException("surface was null")
        }
        return eglSurface
    }

    /** Makes the context current, drawing and reading the given surface. */
    fun makeCurrent(eglSurface: EGLSurface) {
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    private fun checkEglError(msg: String) {
        val error = EGL14.eglGetError()
        if (error != EGL14.EGL_SUCCESS) {
            throw RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error))
        }
    }

    companion object {
        // Android-specific extension.
        private const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
