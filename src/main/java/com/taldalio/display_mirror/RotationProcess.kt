/*
 * Renders frames written to an input Surface onto an output target's surface through OpenGL ES,
 * turning a full-window textured sprite to follow the display layout. initProcessor must run
 * first, because it starts the "renderer" HandlerThread whose dispatcher and Handler every later
 * call uses. setup builds or reuses the EglCore, frees the GL objects of any earlier setup, then
 * creates the window surface, programs, external texture, SurfaceTexture and renderSurface. Each
 * frame available on that SurfaceTexture is latched, drawn with the pending rotation, stamped and
 * swapped on the renderer thread, and then releaseSemaphore is called. release tears the GL state
 * down before releaseProcessor stops the thread.
 */
package com.taldalio.display_mirror

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import gles.FullFrameRect
import gles.Drawable2d
import gles.EglCore
import gles.FlatShadedProgram
import gles.Sprite2d
import gles.Texture2dProgram
import gles.WindowSurface
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import kotlinx.coroutines.CoroutineDispatcher
import com.taldalio.camera_streaming.OutputTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.coroutines.coroutineContext

/**
 * acquireSemaphore and releaseSemaphore default to no-ops; only releaseSemaphore is called here,
 * once after each frame is swapped.
 */
class RotationProcess(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val inputSize: Size,
    private val acquireSemaphore: () -> Unit = { },
    private val releaseSemaphore: () -> Unit = { }
) {

    // Filled from the SurfaceTexture on every frame.
    private val mSTMatrix = FloatArray(16)
    // Orthographic projection set in setup, so sprite positions and scales are in window pixels
    // with the origin at the bottom left.
    private val displayProjectionMatrix = FloatArray(16)
    private val drawableRect = Drawable2d(Drawable2d.Prefab.RECTANGLE)

    private var currentSize = Size(inputSize.width, inputSize.height)

    private var spriteRect: Sprite2d? = null
    private var testWorker: Job? = null
    private var blitFrame: FullFrameRect? = null

    // Set only by initProcessor; setup and release throw UninitializedPropertyAccessException if
    // it has not run.
    private lateinit var esDispatcher: CoroutineDispatcher
    lateinit var rendererHandler: Handler

    internal var eglCore: EglCore? = null // EglCore object
    internal var windowSurface: WindowSurface? = null // EGL surface for the output target
    internal var sTextureProgram: Texture2dProgram? = null
    internal var surfaceTexture: SurfaceTexture? = null
    internal var flatShadedProgram: FlatShadedProgram? = null
    // Name of the external texture the SurfaceTexture fills; 0 until setup creates it.
    internal var sTexture = 0

    // Surface that producers write frames into; created at the end of setup and released by
    // releaseGlObjects.
    var renderSurface: Surface? = null

    private var testOutputTarget: OutputTarget? = null

    // Steps testRotation through 0, 90, 180 and 270 on the caller's thread; the next frame
    // callback applies the new angle.
    fun checkRotate() {
        testRotation += 90
        if (testRotation == 360)
            testRotation = 0
    }

    // testRotation is the requested angle and currentRotation the applied one; the frame listener
    // redraws the sprite's transform only when they differ.
    private var testRotation: Int = 0
    private var currentRotation: Int = 0
    private var mPrevTimeNanos: Long = 0

    // Each call starts a new HandlerThread and replaces the handler and dispatcher.
    fun initProcessor() {
        val handlerThread = HandlerThread("renderer")
        handlerThread.start()
        rendererHandler = Handler(handlerThread.looper)
        esDispatcher = rendererHandler.asCoroutineDispatcher()
    }

    // With no window surface, only block is posted; otherwise GL objects and then the EglCore are
    // freed on the renderer thread before block is posted there.
    suspend fun release(block: () -> Unit = { }) {
        withContext(coroutineContext + esDispatcher) {
            val windowSurfaceReady = windowSurface != null
            if (windowSurfaceReady) {
                // The glDelete calls in releaseGlObjects act on the current context, so the window
                // surface must be made current first.
                windowSurface!!.makeCurrent()
            } else {
                // Nothing was set up, only notify the caller.
                rendererHandler.post {
                    block()
                }
                return@withContext
            }

            releaseGlObjects()

            if (eglCore != null) {
                val core = eglCore
                // Nulled before release so a later setup creates a fresh EglCore instead of
                // reusing a released one.
                eglCore = null
                core!!.release()
            }

            rendererHandler.post {
                block()
            }
        }
    }

    // Frees the surfaces and programs; the EglCore stays. Runs on the renderer thread with the
    // window surface current.
    private fun releaseGlObjects() {
        if (surfaceTexture != null) {
            // Stop frame callbacks before the surfaces are released.
            surfaceTexture!!.setOnFrameAvailableListener(null, rendererHandler)
        }

        if (renderSurface != null) {
            val surface = renderSurface
            renderSurface = null
            surface!!.release()
        }

        if (surfaceTexture != null) {
            val st = surfaceTexture
            surfaceTexture = null
            st!!.release()
        }

        if (sTextureProgram != null) {
            val tp = sTextureProgram
            sTextureProgram = null
            tp!!.release()
        }

        // Texture name 0 is ignored by glDeleteTextures, so this is harmless when setup never
        // created a texture.
        GLES20.glDeleteTextures(1, intArrayOf(sTexture), 0)

        if (flatShadedProgram != null) {
            val fp = flatShadedProgram
            flatShadedProgram = null
            GLES20.glDeleteProgram(fp!!.programHandle)
            // -1 marks the program handle as deleted.
            fp.programHandle = -1
        }

        // Released last because the GL deletions above need this surface current.
        if (windowSurface != null) {
            val ws = windowSurface
            windowSurface = null
            ws!!.release()
        }
    }

    fun releaseProcessor() {
        esDispatcher.cancel()
        // quitSafely stops the looper once messages already due have run, so call this after
        // release has finished.
        rendererHandler.looper.quitSafely()
    }

    // Posted to the renderer thread so testRotation is written on the thread where the frame
    // listener reads it; size is not used. LandscapeLeft maps to 90 degrees here.
    fun setRotation(size: Size, layout: DisplayLayout) {
        rendererHandler.post {

            val screenRotation = when (layout) {
                DisplayLayout.Portrait -> 0
                DisplayLayout.PortraitUpsideDown -> 180
                DisplayLayout.LandscapeRight -> 270
                DisplayLayout.LandscapeLeft -> 90
            }
            testRotation = screenRotation
        }
    }

    // Runs GL work on the renderer thread; calling it again replaces the surfaces and programs but
    // keeps the EglCore and sprite.
    suspend fun setup(displayLayout: DisplayLayout, outputTarget: OutputTarget) {
        Timber.tag(TAG).d("setup rp, " + outputTarget.width + " x " + outputTarget.height + ", $displayLayout")

        val windowWidth = outputTarget.width
        val windowHeight = outputTarget.height

        spriteRect = spriteRect ?: Sprite2d(drawableRect)

        // This mapping has the opposite sign to setRotation's: LandscapeRight gives 90 here and is
        // applied as -90, which matches the 270 that setRotation stores.
        val screenRotation = when (displayLayout) {
            DisplayLayout.Portrait -> 0
            DisplayLayout.PortraitUpsideDown -> 180
            DisplayLayout.LandscapeRight -> 90
            DisplayLayout.LandscapeLeft -> 270
        }

        // Stored in the listener's convention, which applies +testRotation.
        currentRotation = displayLayout.surfaceOrientationDegree()
        // Setting both angles equal means the first frame keeps the rotation applied in this
        // setup.
        testRotation = currentRotation

        val videoWidth = inputSize.width
        val videoHeight = inputSize.height
        Timber.tag(TAG).d("frame dimension: $videoWidth $videoHeight ($currentRotation), $windowWidth $windowHeight")

        withContext(coroutineContext + esDispatcher) {
            // Reuse the EglCore from an earlier setup, or create one if there is none.
            if (this@RotationProcess.eglCore == null) {
                this@RotationProcess.eglCore = EglCore()
            }

            // Release the surfaces and programs of an earlier setup; the EglCore stays.
            this@RotationProcess.windowSurface?.let {
                it.makeCurrent()
                releaseGlObjects()
            }

            // Create a window surface, and attach it to the Surface we received.
            val eglWindowSurface = WindowSurface(eglCore!!, outputTarget.surface)
            this@RotationProcess.windowSurface = eglWindowSurface
            eglWindowSurface.makeCurrent()
            this@RotationProcess.flatShadedProgram = FlatShadedProgram()

            GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)

            GLES20.glDisable(GLES20.GL_DEPTH_TEST)
            GLES20.glDisable(GLES20.GL_CULL_FACE)
            GLES20.glViewport(0, 0, windowWidth, windowHeight)
            // Maps x from 0 to windowWidth and y from 0 to windowHeight onto clip space.
            Matrix.orthoM(displayProjectionMatrix, 0, 0f, windowWidth.toFloat(), 0f, windowHeight.toFloat(), -1f, 1f)
            val textureProgram = Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT)
            sTextureProgram = textureProgram
            sTexture = textureProgram.createTextureObject()

            val ww = windowWidth.toFloat()
            val wh = windowHeight.toFloat()
            val xPos = ww / 2f
            val yPos = wh / 2f
            spriteRect!!.color[0] = 0.1f
            spriteRect!!.color[1] = 0.9f
            spriteRect!!.color[2] = 0.1f
            // At 90 or 270 degrees the quad's width and height are swapped so that after turning
            // it still covers the window: a 1080x1920 window gets scaleX 1920 and scaleY 1080.
            when (screenRotation) {
                90, 270 -> {
                    spriteRect!!.scaleX = wh
                    spriteRect!!.scaleY = ww
                }
                else -> {
                    spriteRect!!.scaleX = ww
                    spriteRect!!.scaleY = wh
                }
            }
            spriteRect!!.positionX = xPos
            spriteRect!!.positionY = yPos
            // Marks the sprite's model matrix as needing to be rebuilt after the scale and
            // position changes.
            spriteRect!!.matrixReady = false
            spriteRect!!.setRotation(-screenRotation.toFloat())

            spriteRect!!.textureId = sTexture

            // Runs on the renderer thread through rendererHandler; after release has cleared
            // windowSurface, late callbacks return without drawing.
            val onFrameListener = SurfaceTexture.OnFrameAvailableListener { surfaceTexture ->
                if (windowSurface == null) {
                    return@OnFrameAvailableListener
                }

                runCatching {
                    // The listener captures this setup's window surface and makes it current on
                    // every frame before drawing.
                    eglWindowSurface.makeCurrent()

                    // latch the data.
                    surfaceTexture.updateTexImage()
                    surfaceTexture.getTransformMatrix(mSTMatrix)

                    // Clear color to gray
                    GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                    // update viewport
                    GLES20.glViewport(0, 0, windowWidth, windowHeight)

                    // Update rotate.
                    if (currentRotation != testRotation) {
                        val newScaleX: Float
                        val newScaleY: Float

                        when (testRotation) {
                            90, 270 -> {
                                newScaleX = windowHeight.toFloat()
                                newScaleY = windowWidth.toFloat()
                            }
                            else -> {
                                newScaleX = windowWidth.toFloat()
                                newScaleY = windowHeight.toFloat()
                            }
                        }

                        spriteRect!!.scaleX = newScaleX
                        spriteRect!!.scaleY = newScaleY
                        spriteRect!!.matrixReady = false
                        spriteRect!!.setRotation(testRotation.toFloat())
                        currentRotation = testRotation
                    }

                    // Draw the video frame
                    spriteRect!!.draw(textureProgram, displayProjectionMatrix)
                    // Stamp the frame with the current time.
                    EGLExt.eglPresentationTimeANDROID(
                        eglWindowSurface.eglCore.eglDisplay,
                        eglWindowSurface.eglSurface,
                        System.nanoTime()
                    )
                    // Submit the frame to the output surface.
                    if (!EGL14.eglSwapBuffers(eglWindowSurface.eglCore.eglDisplay, eglWindowSurface.eglSurface)) {
                        Log.d("Grafika", "WARNING: swapBuffers() failed")
                    }

                    // Skipped when any earlier step throws, because the whole frame runs inside
                    // runCatching.
                    releaseSemaphore()

                }.onFailure {
                    // A failing frame is logged and dropped; the listener stays installed for
                    // later frames.
                    Timber.tag(TAG).e(it, "rp, caught")
                }
            }

            // Create a SurfaceTexture, with an external texture, in this EGL context.
            // Create a Surface
            surfaceTexture = SurfaceTexture(sTexture)
            surfaceTexture!!.setDefaultBufferSize(videoWidth, videoHeight)
            // Passing rendererHandler makes frame callbacks run on the thread that owns the EGL
            // context.
            surfaceTexture!!.setOnFrameAvailableListener(onFrameListener, rendererHandler)
            renderSurface = Surface(surfaceTexture)

            // Wraps renderSurface at the input size.
            testOutputTarget = OutputTarget(videoWidth, videoHeight, renderSurface!!)
        }
    }

    companion object {
        private const val TAG = "rp"
        private const val DEBUG_NOISY = false
    }
}
