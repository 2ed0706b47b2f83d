/*
 * Wraps Camera2 to stream preview frames from the front or back lens. openCamera starts a
 * background HandlerThread, creates a YUV ImageReader sized by mPreviewSize and asks CameraManager
 * to open the device. mStateCallback then builds a repeating preview request over the caller's
 * surfaces plus the reader's surface, and each reader frame is turned into NV21, rotated and
 * passed to Camera2Listener.onPreview. Status strings go out through cameraCallback; closeCamera
 * tears down session, device, reader and thread in that order, and cameraFliping toggles the lens
 * and reopens.
 */
package com.lc.media.components.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.core.app.ActivityCompat
import com.lc.media.components.log.LCMediaLogger

class LCCameraManager(private val context: Context, listener: Camera2Listener, val width: Int, val height: Int) {

    companion object {
        private const val TAG = "LCCameraManager"
    }

    private val cameraManager by lazy { context.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
    /**
     * Holds a LENS_FACING value, not a camera id; initmPreviewSize and openCamera compare it with
     * each camera's LENS_FACING to pick the id.
     */
    private var mCameraId = CameraCharacteristics.LENS_FACING_FRONT // 设置摄像头，前置或后置
    var isOpenCamera = false
        private set
    private var mCameraDevice: CameraDevice? = null
    private var mCaptureSession: CameraCaptureSession? = null
    private var mImageReader: ImageReader? = null
    private var mBackgroundHandler: Handler? = null
    private var mBackgroundThread: HandlerThread? = null
    /**
     * Computed once at construction, for the lens in mCameraId at that moment; it must stay
     * declared after cameraManager and mCameraId so both exist when this initializer runs.
     */
    var mPreviewSize: Size = initmPreviewSize()
    private val camera2Listener = listener
    /**
     * Surfaces registered by openCamera callers; closeCamera(false) keeps them so a reopen targets
     * the same outputs.
     */
    private val surfaceArray = ArrayList<Surface>()
    var cameraCallback: (status: String) -> Unit = {}

    private fun initmPreviewSize(): Size {
        val id = cameraManager.cameraIdList.firstOrNull { cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == mCameraId } ?: ""
        val cameraCharacteristics = cameraManager.getCameraCharacteristics(id)
        val aFpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
        // Picks the range with the largest lower*upper product, e.g. [15,30] gives 450 and [30,30]
        // gives 900, so [30,30] wins; the result is only logged.
        val maxFps = if (aFpsRanges.isNullOrEmpty()) null else {
            var result = aFpsRanges[0]
            aFpsRanges.forEach { aFpsRange ->
                LCMediaLogger.log(Log.INFO, TAG, "aFpsRange:$aFpsRange")
                if (result.lower * result.upper < aFpsRange.lower * aFpsRange.upper) result = aFpsRange
            }
            result
        }
        if (maxFps != null) LCMediaLogger.log(Log.INFO, TAG, "maxFps:$maxFps")
        // Sizes the camera can output to a SurfaceTexture; the !! throws if the configuration map
        // is absent.
        val supportedPictureSurfaces = cameraCharacteristics
            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
            .getOutputSizes(SurfaceTexture::class.java)
        return getBestSupportedSize(supportedPictureSurfaces.toList())
    }

    fun openCamera(surface: Surface?) {
        try {
            cameraCallback("LOADING")
            // A surface is appended on every call that passes one, before the permission check.
            surface?.let { surfaceArray.add(it) }
            startBackgroundThread()
            // Without the CAMERA permission it returns after the thread has started, with
            // "LOADING" as the last status sent.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
            val id =
                cameraManager.cameraIdList.firstOrNull { cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == mCameraId }
                    ?: ""
            // Reader dimensions come from mPreviewSize, and it can hold up to five images at once.
            mImageReader = ImageReader.newInstance(mPreviewSize.width, mPreviewSize.height, ImageFormat.YUV_420_888, 5)
            mImageReader?.setOnImageAvailableListener(OnImageAvailableListenerImpl(), mBackgroundHandler)
            // Opening is asynchronous; work continues in mStateCallback on mBackgroundHandler.
            cameraManager.openCamera(id, mStateCallback, mBackgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
            cameraCallback("OPEN_ERROR")
        } catch (e: InterruptedException) {
            e.printStackTrace()
            cameraCallback("OPEN_ERROR")
        }

    }

    fun cameraFliping() {
        mCameraId = if (mCameraId == CameraCharacteristics.LENS_FACING_BACK) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else CameraCharacteristics.LENS_FACING_BACK
        // Passing false keeps surfaceArray, so openCamera(null) reopens with the same preview
        // surfaces and a fresh background thread.
        closeCamera(false)
        openCamera(null)
    }

    private inner class OnImageAvailableListenerImpl : ImageReader.OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader?) {
            reader?.apply {
                try {
                    // acquireLatestImage skips older queued frames, so a slow consumer sees only
                    // the newest one.
                    val nv21 = ImageUtil.getDataFromImage(acquireLatestImage(), 38)
                    LCMediaLogger.log(Log.INFO, TAG, "OnImageAvailableListenerImpl onImageAvailable ${reader.width}  ${reader.height}")
                    // Inside reader.apply, width and height are the reader's own, i.e.
                    // mPreviewSize. The output buffer is width*height*3/2 bytes, the NV21 size:
                    // 640x480 gives 460800. The front lens is rotated by 270 and the back by 90.
                    if (mCameraId == CameraCharacteristics.LENS_FACING_FRONT) camera2Listener.onPreview(ImageUtil.NV21_rotate_to_270(nv21, ByteArray(height * width * 3 / 2), width, height))
                    else camera2Listener.onPreview(ImageUtil.NV21_rotate_to_90(nv21, ByteArray(height * width * 3 / 2), width, height))
                } catch (e: java.lang.Exception) {
                    // Errors are printed per frame, so one failed frame does not stop later
                    // callbacks.
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Reads the first plane of the latest image as JPEG bytes and decodes them; on any exception
     * it returns null, and the finally block closes the reader in both cases.
     */
    private fun getBitmap(imageReader: ImageReader): Bitmap? {
        try {
            return imageReader.acquireLatestImage().planes[0].buffer.let {
                val jpegBytes = ByteArray(it.remaining())
                it.get(jpegBytes)
                BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size) // jpeg
            }
        } catch (io: java.lang.Exception) {
            Log.d("LCCameraManager", "zsr doInBackground: $io")
            return null
        } finally {
            imageReader.close()
        }
    }

    /**
     * @param choices The list of sizes that the camera supports for the intended output class
     * 设置预览画布的大小
     */
    private fun getBestSupportedSize(choices: List<Size>): Size {
        //横竖屏真的是操蛋的问题。
        val maxPreviewWidth = width
        val maxPreviewHeight = height

        // Look for a supported size equal to the preview size with width and height swapped
        val bigEnough = choices.firstOrNull { it.height == maxPreviewWidth && it.width == maxPreviewHeight }

        return if (bigEnough != null) {
            LCMediaLogger.log(Log.INFO, TAG, "bestSize:$bigEnough")
            bigEnough
        } else {
            // With no exact match it returns the smallest-area size; choices[0] throws if the list
            // is empty.
            var result = choices[0]
            choices.forEach { if (result.width * result.height > it.width * it.height) result = it }
            LCMediaLogger.log(Log.INFO, TAG, "minSize:$result")
            result
        }
    }

    /**
     * The default isClear=true also forgets the registered surfaces; "CLOSED" is sent before any
     * teardown.
     */
    fun closeCamera(isClear: Boolean = true) {
        try {
            cameraCallback("CLOSED")
            if (isClear) surfaceArray.clear()
            isOpenCamera = false
            mCaptureSession?.apply {
                // The session's device is closed before the session itself, and then both fields
                // are nulled.
                device?.close()
                close()
                mCaptureSession = null
            }
            mCameraDevice?.apply { close();mCameraDevice = null }
            // The reader surface is released before the reader is closed and dropped, so the next
            // openCamera builds a new one.
            mImageReader?.surface?.release()
            mImageReader?.close()
            mImageReader = null
            stopBackgroundThread()
        } catch (e: InterruptedException) {
            // An interruption during teardown is rethrown as a RuntimeException.
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        }
    }

    /**
     * 开启子线程
     */
    private fun startBackgroundThread() {
        mBackgroundThread = HandlerThread("EncoderBackground").also { it.start() }
        // The handler runs on the new thread's looper; device, session and image callbacks all run
        // there.
        mBackgroundHandler = object : Handler(mBackgroundThread?.looper!!) {}
    }

    /**
     * 停止子线程
     */
    private fun stopBackgroundThread() {
        // Pending messages are dropped and the looper is quit safely; join then waits for the
        // thread to finish before the references are cleared.
        mBackgroundHandler?.removeCallbacksAndMessages(null)
        mBackgroundThread?.quitSafely()
        try {
            mBackgroundThread?.join()
            mBackgroundThread = null
            mBackgroundHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private val mStateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(cameraDevice: CameraDevice) {
            this@LCCameraManager.mCameraDevice = cameraDevice
            // The device is stored before the session is built, because onConfigured checks
            // mCameraDevice.
            createCameraPreviewSession(cameraDevice)
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraDevice.close()
            this@LCCameraManager.mCameraDevice = null
            // A disconnect reports "CLOSED", not an error.
            cameraCallback("CLOSED")
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            LCMediaLogger.log(Log.INFO, TAG, "mStateCallback onError:$error")
            cameraDevice.close()
            this@LCCameraManager.mCameraDevice = null
            cameraCallback("OPEN_ERROR")
        }
    }

    /**
     * 导航开启预览，并设置CaptureRequest.Builder等一系列参数
     */
    private fun createCameraPreviewSession(cameraDevice: CameraDevice) {
        val previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        }
        surfaceArray.forEach { previewRequestBuilder.addTarget(it) }
        // The reader surface is always a target, so every preview frame also reaches
        // onImageAvailable.
        previewRequestBuilder.addTarget(mImageReader!!.surface)
        val surfaces = ArrayList<Surface>()
        // The session's outputs must include every target added to the request, so the same list
        // plus the reader surface is passed here.
        surfaces.addAll(surfaceArray);surfaces.add(mImageReader!!.surface)
        cameraDevice.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                // If the device was cleared by onDisconnected, onError or closeCamera before
                // configuration finished, the new session is ignored.
                mCameraDevice ?: return
                mCaptureSession = cameraCaptureSession
                try {
                    isOpenCamera = true
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,  CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)
                    cameraCallback("OPENING")
                    // The repeating request keeps producing frames until the session is closed;
                    // the capture callback does nothing.
                    cameraCaptureSession.setRepeatingRequest(previewRequestBuilder.build(), object : CameraCaptureSession.CaptureCallback() {}, mBackgroundHandler)
                } catch (e: Exception) {
                    e.printStackTrace()
                    cameraCallback("OPEN_ERROR")

                }
            }

            override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                LCMediaLogger.log(Log.INFO, TAG, "onConfigureFailed")
                // Configuration failure only logs and reports "OPEN_ERROR"; the opened device
                // stays in mCameraDevice until closeCamera.
                cameraCallback("OPEN_ERROR")
            }
        }, mBackgroundHandler)
    }


}
