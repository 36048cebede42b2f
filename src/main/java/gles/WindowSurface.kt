package gles

import android.opengl.EGL14
import android.opengl.EGLSurface
import android.view.Surface

/**
 * An EGL window surface on a Surface (an encoder input or a display).
 */
class WindowSurface(val eglCore: EglCore, private var surface: Surface?, private val releaseSurface: Boolean = false) {

    var eglSurface: EGLSurface = eglCore.createWindowSurface(surface!!)
        private set

    /** Makes our EGL context and surface current. */
    fun makeCurrent() {
        eglCore.makeCurrent(eglSurface)
    }

    /** Destroys the EGL surface; the Surface is released too when this object owns it. */
    fun removeSurface() {
        eglCore.releaseSurface(eglSurface)
        eglSurface = EGL14.EGL_NO_SURFACE
        if (releaseSurface) {
            surface?.release()
        }
        surface = null
    }

    /** Same as [removeSurface]. */
    fun release() = removeSurface()
}
