/*
 * Takes frames that arrive on a SurfaceTexture, draws each one as a rotated textured rectangle
 * onto an output window surface, and swaps it out through EGL, with all GL work on one dedicated
 * handler thread. initProcessor must run first, since it creates that thread and its dispatcher.
 * setup then builds the EGL context, programs, input texture and sprite, and registers a frame
 * callback. Each callback latches a frame, applies any pending change of testRotation, draws,
 * stamps and swaps the buffer. release tears the GL state down on the same thread;
 * releaseProcessor stops the thread.
 */
package com.taldalio.camera_streaming

import androidx.core.util.component1
import androidx.core.util.component2
import gles.Drawable2d
import gles.EglCore
import gles.FlatShadedProgram
import gles.Sprite2d
import gles.Texture2dProgram
import gles.WindowSurface
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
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
import timber.log.Timber
import kotlin.coroutines.coroutineContext

/**
 * releaseSemaphore is called once after each frame is swapped.
 */
class RotationProcess(private val scope: CoroutineScope,
                      private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
                      private val inputSize: Size,
                      private val acquireSemaphore: () -> Unit = { },
                      private val releaseSemaphore: () -> Unit = { }) {

	companion object {
		private const val TAG = "rp"
		private const val DEBUG_NOISY = false
	}

	// Both lateinit fields are set only by initProcessor. Until then, setup, release, setRotation
	// and releaseProcessor throw UninitializedPropertyAccessException.
	lateinit var rendererHandler: Handler
	private lateinit var esDispatcher: CoroutineDispatcher

	private var blitFrame: Any? = null
	private var testWorker: Any? = null
	// Requested rotation in degrees. The frame callback compares it with currentRotation and
	// re-orients the sprite when they differ.
	private var testRotation = 0

	var eglCore: EglCore? = null
	private var windowSurface: WindowSurface? = null
	var flatShadedProgram: FlatShadedProgram? = null

	private var mPrevTimeNanos: Long = 0

	// Rotation, in degrees, that the sprite currently has applied.
	private var currentRotation = 0
	private var testOutputTarget: OutputTarget? = null

	// Drawable rect that gets rotated and positioned to rotate the video frame
	private var spriteRect: Sprite2d? = null

	private val drawableRect: Drawable2d = Drawable2d(Drawable2d.Prefab.RECTANGLE)

	// SurfaceTexture that receives the input frames
	var surfaceTexture: SurfaceTexture? = null
	var renderSurface: Surface? = null
	var sTextureProgram: Texture2dProgram? = null
	var sTexture = 0

	private var currentSize = Size(inputSize.width, inputSize.height)

	private val mSTMatrix = FloatArray(16) // The Texture transform
	// Orthographic projection in pixel units, filled in setup from the output size.
	private val displayProjectionMatrix = FloatArray(16)

	fun checkRotate () {
		// Steps by 90 and wraps, so 270 becomes 0. Unlike setRotation, it writes directly on the
		// calling thread.
		testRotation = ((testRotation + 90) % 360)
	}

	fun initProcessor () {
		val handlerThread = HandlerThread("x-renderer")
		handlerThread.start()
		rendererHandler = Handler(handlerThread.looper)
		esDispatcher = rendererHandler.asCoroutineDispatcher()
	}

	// Runs on the renderer thread. With no window surface it only posts block. Otherwise it makes
	// the context current, which the GL deletes need, and frees the GL objects before releasing
	// the EglCore they belong to. block is posted, so it runs after this teardown finishes.
	suspend fun release (block: () -> Unit = { }) {
		Timber.tag(TAG).d("release 1")
		withContext(coroutineContext + esDispatcher) {
			Timber.tag(TAG).d("release 2")
			val window = windowSurface
			if (window == null) {
				Timber.tag(TAG).d("release 3")
				// no OpenGL
				rendererHandler.post(block)
				return@withContext
			} else {
				Timber.tag(TAG).d("release 4")
				window.makeCurrent()
				// Detached first, so no frame callback draws with objects that are about to be
				// freed.
				surfaceTexture?.setOnFrameAvailableListener(null, rendererHandler)

				renderSurface?.release()
					.also { renderSurface = null }

				surfaceTexture?.release()
					.also { surfaceTexture = null }

				sTextureProgram?.release()
					.also { sTextureProgram = null }

				GLES20.glDeleteTextures(1, intArrayOf(sTexture), 0)

				flatShadedProgram?.let { p ->
					GLES20.glDeleteProgram(p.programHandle)
					p.programHandle = -1
				}.also { flatShadedProgram = null }

				windowSurface?.removeSurface()
					.also { windowSurface = null }

				eglCore?.release()
					.also { eglCore = null }
			}
			Timber.tag(TAG).d("release 5")
			rendererHandler.post(block)
		}
	}

	fun releaseProcessor () {
		// quitSafely still runs messages that are already due, such as a block posted by release,
		// before the looper stops.
		with(esDispatcher) { cancel() }
		with(rendererHandler) {
			looper.quitSafely()
		}
	}

	// Posted so the new value is written on the renderer thread, between frame callbacks.
	fun setRotation (size: Size, rotation: Int) {
		rendererHandler.post {
			testRotation = rotation
		}
	}

	suspend fun setup (pipelineInfo: PipelineInfo, outputTarget: OutputTarget) {
		with(outputTarget) {
			Timber.tag(TAG).d("setup rp, ${ width } x ${ height }, ${ pipelineInfo.rotation }")

			val (rt_w, rt_h) = Pair(width, height)

			// The sprite is reused across setup calls; the EglCore is also reused, but a new
			// WindowSurface is made each time.
			val sprite = spriteRect ?: Sprite2d(drawableRect).also { spriteRect = it }

			val degree = pipelineInfo.rotation
			currentRotation = degree
			testRotation = degree

			val (st_width, st_height) = inputSize

			Timber.tag(TAG).d("frame dimension: $st_width $st_height ($degree), $rt_w $rt_h")

			withContext(coroutineContext + esDispatcher) {
				val core = eglCore ?: EglCore().also { eglCore = it }

				val window = WindowSurface(core, surface)
					.also { windowSurface = it }
					.apply { makeCurrent() }

				flatShadedProgram = FlatShadedProgram()

				GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)

				// Disable depth testing -- we're 2D only.
				GLES20.glDisable(GLES20.GL_DEPTH_TEST)

				// Don't need backface culling.
				GLES20.glDisable(GLES20.GL_CULL_FACE)

				GLES20.glViewport(0, 0, rt_w, rt_h)

				// Maps pixel (0,0)-(rt_w,rt_h) to clip space, with the origin at bottom left.
				Matrix.orthoM(displayProjectionMatrix, 0, 0f, rt_w.toFloat(), 0f, rt_h.toFloat(), -1f, 1f)

				val textureProgram = Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT)
					.also { sTextureProgram = it }

				sTexture =  textureProgram.createTextureObject()

				val (targetWidth, targetHeight) = Pair(rt_w.toFloat(), rt_h.toFloat())
				val (centerX, centerY) = Pair(targetWidth / 2f, targetHeight / 2f)
				with(sprite) {
					color[0] = 0.1f // r
					color[1] = 0.9f // g
					color[2] = 0.1f // b

					// For 90 or 270 the scales swap so the rotated rectangle fills the target.
					// With a 720x1280 target at 90, scaleX=1280 and scaleY=720, which after the
					// turn covers 720 wide by 1280 high.
					scaleX = if (degree == 0 || degree == 180) targetWidth else targetHeight
					scaleY = if (degree == 0 || degree == 180) targetHeight else targetWidth

					textureId = sTexture
					positionX = centerX
					positionY = centerY
					textureInverted = false
					setRotation(-degree.toFloat())
				}

				// Registered with rendererHandler, so it runs on the renderer thread. The
				// windowSurface check skips frames once release has cleared it.
				val frameListener = SurfaceTexture.OnFrameAvailableListener {
					if (windowSurface != null) {
						try {
							window.makeCurrent()
							// Latch the latest frame.  If there isn't anything new,
							// we'll just re-use whatever was there before.
							val texture = it.apply { updateTexImage() }

							texture.getTransformMatrix(mSTMatrix)

							GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)
							GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
							// Viewport and clear are set again on every frame.
							GLES20.glViewport(0, 0, rt_w, rt_h)

							if (currentRotation != testRotation) {
								val (newScaleX, newScaleY) = when (testRotation) {
									// Same swap rule as in setup.
									0, 180 -> { rt_w.toFloat() to rt_h.toFloat() }
									else -> { rt_h.toFloat() to rt_w.toFloat() }
								}
								sprite.run {
									this.scaleX = newScaleX
									this.scaleY = newScaleY
									this.textureInverted = false
									setRotation(-testRotation.toFloat())
								}
								currentRotation = testRotation
							}

							sprite.run {
								draw(textureProgram, displayProjectionMatrix)
							}

							val nanoTime = System.nanoTime()
							// Stamps the frame with the current monotonic time for whatever
							// consumes the output surface.
							EGLExt.eglPresentationTimeANDROID(window.eglCore.eglDisplay, window.eglSurface, nanoTime)
							if (!EGL14.eglSwapBuffers(window.eglCore.eglDisplay, window.eglSurface)) Log.d("Grafika", "WARNING: swapBuffers() failed")

							// Reached even when the swap fails, but skipped when an exception is
							// thrown earlier.
							releaseSemaphore()
						} catch (err: Throwable) {
							// The frame is dropped and only logged, so one bad frame does not stop
							// later callbacks.
							Timber.tag(TAG).e(err, "rp, caught")
						}
					}
				}

				surfaceTexture = SurfaceTexture(sTexture).apply {
					// Producers writing to renderSurface get buffers of inputSize, independent of
					// the output size.
					setDefaultBufferSize(st_width, st_height)
					setOnFrameAvailableListener(frameListener, rendererHandler)
				}

				renderSurface = Surface(surfaceTexture)

				// Describes the input side: the surface to write into, at inputSize.
				testOutputTarget = OutputTarget(st_width, st_height, renderSurface!!)
			}
		}
	}
}
