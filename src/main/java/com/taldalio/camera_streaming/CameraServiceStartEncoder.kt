/*
 * Builds the OpenGL path that draws camera frames into a video encoder's input surface, and stores
 * every created object on the service. An EGL context is made current on the encoder surface, then
 * projection matrices and a full-frame textured rectangle are prepared. A SurfaceTexture bound to
 * the external texture receives frames from an ImageWriter. Each frame callback on the renderer
 * handler redraws the rectangle, stamps a presentation time, swaps buffers and closes the oldest
 * queued image proxy. On API 30 and below, an ImageReader and HardwareRenderer are also set up,
 * and queueLatestImage forwards their images to the writer.
 */
package com.taldalio.camera_streaming

import android.graphics.HardwareRenderer
import android.graphics.ImageFormat
import android.graphics.RenderNode
import android.graphics.SurfaceTexture
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.media.ImageWriter
import android.opengl.EGL14
import android.opengl.EGLExt
import android.opengl.GLES20
import android.opengl.Matrix
import android.os.Build
import android.util.Log
import android.view.Surface
import gles.EglCore
import gles.EglWindowSurface
import gles.FlatShadedProgram
import gles.Sprite2d
import gles.TextureProgram
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import kotlin.math.min

internal suspend fun CoroutineScope.startEncoderSetup(
    encoderSurface: Surface,
    service: CameraService,
    width: Int,
    height: Int,
    tri: Sprite2d,
    rect: Sprite2d,
    pipelineInfo: PipelineInfo
) {
    //create the EGLCore and add the video encoder EGLSurface
    val eglCore = EglCore()
    service.eglCore = eglCore

    val windowSurface = EglWindowSurface(eglCore, encoderSurface)
    service.windowSurface = windowSurface

    // A current context is required before the shader programs and the GL state calls below can
    // succeed.
    windowSurface.makeCurrent()

    service.flatShadedProgram = FlatShadedProgram()

    GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)
    GLES20.glDisable(GLES20.GL_DEPTH_TEST)
    GLES20.glDisable(GLES20.GL_CULL_FACE)

    GLES20.glViewport(0, 0, width, height)
    // Maps pixel coordinates to clip space with the origin at the bottom left. For 1280x720, x
    // spans 0..1280 and y spans 0..720.
    Matrix.orthoM(
        service.displayProjectionMatrix, 0, // This is the destination (16 elements, usually offset 0)
        0.0f,       // left
        width.toFloat(),  // right
        0.0f,       // bottom
        height.toFloat(), // top
        -1.0f,      // near
        1.0f        // far (must be > near)
    )

    val textureProgram = TextureProgram()
    service.sTextureProgram = textureProgram
    service.sTexture = textureProgram.createTexture()

    //init triangle ,but we don't use it.
    val min = min(width, height)
    with(tri) {
        setZ(0.1f, 0.9f)
        setScale(min / 4.0f, min / 4.0f)
        setPosition(width / 2f, height / 2f)
    }
    //init surface shader
    with(rect) {
        texture = service.sTexture
        setZ(.1f,.5f)
        // Scaled to the full width and height and centred, the rectangle exactly covers the
        // viewport.
        setScale(width.toFloat(), height.toFloat())
        setPosition(width / 2f, height / 2f)
        setRotation(0f)
    }
    Matrix.setIdentityM(service.rotationMatrix, 0)
    // Rotates about the z axis by the negated pipeline rotation, so a rotation of 90 turns the
    // image by -90 degrees.
    Matrix.rotateM(service.rotationMatrix, 0, -1f * pipelineInfo.rotation, /* rotation angle */  0f, 0f, 1f)
    // The product is rotation times ortho, so vertices are projected first and then rotated about
    // the clip-space origin, which is the frame centre.
    Matrix.multiplyMM(
        service.projectionMatrix,  //result matrix
        0,
        service.rotationMatrix,  // rotation matrix
        0,
        service.displayProjectionMatrix,
        0
    )

    //init camera surface texture and it's handler
    val surfaceTexture = SurfaceTexture(service.sTexture)

    surfaceTexture.setDefaultBufferSize(width, height)
    surfaceTexture.setOnFrameAvailableListener (
        {
            // The callback runs on the renderer handler's thread, so the context is made current
            // there before any GL call.
            windowSurface.makeCurrent()
            it.updateTexImage()
            it.getTransformMatrix(service.mSTMatrix)
            GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            GLES20.glViewport(0, 0, width, height)
            val timestamp = System.nanoTime()
            rect.draw(textureProgram, service.projectionMatrix)
            // The encoder takes this nanoTime value as the frame's timestamp.
            EGLExt.eglPresentationTimeANDROID(windowSurface.eglCore.display, windowSurface.eglSurface, timestamp)
            if (!EGL14.eglSwapBuffers(windowSurface.eglCore.display, windowSurface.eglSurface))
                Log.d("Grafika", "WARNING: swapBuffers() failed")
            // The queue is shared across threads. Once a frame has been drawn, the oldest image
            // proxy is removed and closed.
            synchronized(service.imageProxyQueue) {
                service.imageProxyQueue.removeFirstOrNull()
            }?.close()
        }, service.rendererHandler
    )
    service.surfaceTexture = surfaceTexture
    val renderSurface = Surface(surfaceTexture)
    service.renderSurface = renderSurface

    // The writer can hold at most one image at a time and feeds frames into the SurfaceTexture.
    service.imageWriter = ImageWriter.newInstance(renderSurface, 1)
    if (Build.VERSION.SDK_INT <= 30) {
        val imageSize = pipelineInfo.imageSize
        // Uses PRIVATE format with GPU sampling and colour-output usage. Two buffers let one be
        // rendered while the other is consumed.
        val imageReader = ImageReader.newInstance(
            imageSize.width,
            imageSize.height,
            ImageFormat.PRIVATE,
            2,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
        )
        // Set the onImageAvailableListener
        imageReader.setOnImageAvailableListener(
            { reader -> queueLatestImage(service, this@startEncoderSetup, reader) },
            service.encoderHandler
        )
        service.imageReader = imageReader

        //start hardware render.
        val renderer = HardwareRenderer()
        service.hardwareRenderer = renderer
        // The hardware renderer draws into the reader's surface, and each image it produces
        // triggers the listener above.
        renderer.setSurface(imageReader.surface)

        val root = RenderNode("root")
        service.renderNode = root
        renderer.setContentRoot(root)
        root.setPosition(0, 0, imageSize.width, imageSize.height)
    }
}

/**
 * acquireLatestImage discards older pending frames. An image that is not queued is closed so the
 * reader's two buffers are not exhausted. A successful queueInputImage hands the image to the
 * writer.
 */
internal fun queueLatestImage(service: CameraService,scope: CoroutineScope,reader: ImageReader){
    val image = reader.acquireLatestImage() ?: return
    val writer = service.imageWriter ?: kotlin.run {
        image.close()
        return
    }
    try {
        writer.queueInputImage(image)
    } catch (t: Throwable) {
        image.close()
    }
}

private fun logQueueImageReleased(writer: ImageWriter) {
    Timber.tag("CS").d("queue image released")
}
