/*
 * Turns camera preview frames in NV21 layout into video data for a live push, either as raw I420
 * frames or as H.264 from a hardware MediaCodec encoder. Callers feed frames through putYUVData
 * into a bounded queue. startEncode drains that queue on one worker thread and sends each frame
 * down the soft or hard path, depending on softEncodeMode at that moment. The hard path keeps the
 * codec-config output and puts it in front of every key frame before pushing it. It drops back to
 * soft mode, and reports this through encodingChanged(true), when the codec returns an error
 * index, throws, or keeps producing very small key frames.
 */
package com.lc.media.components.live.encoder

import android.annotation.SuppressLint
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import com.lc.media.components.camera.ImageUtil
import com.lc.media.components.log.LCMediaLogger
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * pushMediaData always gets 1 as its first argument; its Boolean is true for soft-path I420 frames
 * and false for hard-path encoder output. isTalking gates both soft pushes and file writes.
 */
@SuppressLint("InlinedApi")
class VideoEncoder(
    var softEncodeMode: Boolean,
    private val isTalking: () -> Boolean,
    private val pushMediaData: (Int, ByteArray, Boolean) -> Unit,
    private val encodingChanged: (Boolean) -> Unit) {

    companion object{
        private const val TAG="VideoEncoder"

        const val ENCODE_TYPE = 2
        const val WIDTH = 320
        const val HEIGHT = 240
        /**
         * 1920 * 200 = 384000 bits per second, used together with constant-bitrate mode.
         */
        const val BIT_RATE = 1920 * 200
        const val FRAME_RATE = 15
        const val IFRAME_INTERVAL = 2

        /**
         * A key frame, with the config bytes in front, that is shorter than this many bytes counts
         * as small in dataOutOfBounds.
         */
        private const val MAX_I_FRAME=2000

        /**
         * Trace: with the count at 0, small key frames take it to 1 and then 2, and the third one
         * in a row calls hardToSoftCoding.
         */
        private const val MAX_I_FRAME_COUNT=2

        /**
         * Class.forName throws when the class is absent, so the result is true exactly when the
         * class loads.
         */
        fun isHarmonyOs(): Boolean {
            return try {
                val c = Class.forName("ohos.utils.system.SystemCapability")
                null != c
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Holds the last codec-config output; it is kept across frames and copied in front of each
     * later key frame.
     */
    private var configbyte: ByteArray?=null

    /**
     * When this is null or empty, writeBytes writes nothing.
     */
    private var tmpFilePath:String?=null

    private var isEncoder=true

    private var mCodec: MediaCodec?=null

    /**
     * Set after a sync-frame request so that the next hard frame sends one empty parameter Bundle
     * and clears it.
     */
    private var isUsed = false

    var codeHeight = 0
    var codeWidth = 0

    /**
     * Set from outside to ask for a key frame; the next hard frame consumes it.
     */
    internal var isKeyframe = false

    private val YUVQueue = ArrayBlockingQueue<ByteArray>(30)

    private var videoEncoderFuture: Future<*>? = null

    /**
     * Counts small key frames in a row; any key frame of at least MAX_I_FRAME bytes resets it to
     * 0.
     */
    private var maxIFrameCount=0

    /**
     * Increases only when an input buffer was obtained, so dropped frames do not move the
     * timestamps forward.
     */
    private var frameIndex = 0L

    /**
     * A single worker thread, so frames are encoded one at a time and in queue order.
     */
    private val executorService: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    fun setVideoRecordPath(path:String){
        this.tmpFilePath=path
    }

    /**
     * Only IOException is caught here, which leaves mCodec null so that the later mCodec!! throws
     * and the hard path falls back. Other exceptions reach the catch in the startEncode loop.
     */
    private fun initMecodc(size: Size) {
        try {
            mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            val format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC,
                size.height,
                size.width
            )
            format.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
            )
            format.setInteger(
                MediaFormat.KEY_BITRATE_MODE,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
            )
            format.setInteger(
                MediaFormat.KEY_COMPLEXITY,
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
            )
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            format.setInteger(
                MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL
            )
            mCodec?.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            mCodec?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The output size is width * height * 3 / 2, so 320x240 gives 115200 bytes. The conversion
     * runs even when isTalking() is false, but the result is then thrown away.
     */
    private fun onSoftEnCode(data: ByteArray, width: Int, height: Int) {
        val yuv420sp = ByteArray(height * width * 3 / 2)
        ImageUtil.NV21toI420(data, yuv420sp, width, height)
        if (isTalking()) {
            pushMediaData(1, yuv420sp, true)
        }
    }

    /**
     * When 30 frames are already waiting, the oldest is dropped first, so the queue keeps the
     * newest frames.
     */
    @Throws(InterruptedException::class)
    fun putYUVData(buffer:ByteArray){
        LCMediaLogger.log(4,TAG,"onPreviewFrame:"+YUVQueue.size+","+Thread.currentThread())
        if (YUVQueue.size>=30){
            YUVQueue.poll()
        }
        YUVQueue.put(buffer)
        LCMediaLogger.log(4,TAG,"onPreviewFrame111:"+YUVQueue.size)
    }

    /**
     * softEncodeMode is read again for each frame, so a fallback set by hardToSoftCoding takes
     * effect from the next frame on.
     */
    fun startEncode(){
        isEncoder=true
        LCMediaLogger.log(4,TAG,"startEncode")
        videoEncoderFuture=executorService.submit {
            while (isEncoder) {
                try {
                    LCMediaLogger.log(4,TAG,"onPreview:take softEncodeMode:"+softEncodeMode)
                    // take blocks until a frame arrives. The interrupt from stopEncode makes it
                    // throw; the catch logs the exception and the loop then sees isEncoder false
                    // and ends.
                    val data=YUVQueue.take()
                    if (softEncodeMode){
                        onSoftEnCode(data,codeWidth,codeHeight)
                    }else{
                        onHardEnCode(data,codeHeight,codeWidth)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LCMediaLogger.log(4,TAG,"startEncode:"+e.message)
                }
            }
        }
    }

    /**
     * The flag is cleared before the cancel, so the interrupted loop exits instead of waiting on
     * the queue again.
     */
    fun stopEncode(){
        isEncoder=false
        LCMediaLogger.log(4,TAG,"stopEncode")
        videoEncoderFuture?.cancel(true)
        videoEncoderFuture=null
    }

    /**
     * Any throwable from stopping or releasing the codec is logged and swallowed.
     */
    fun release(){
        try {
            stopEncode()
            mCodec?.stop()
            mCodec?.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onHardEnCode(data: ByteArray, width: Int, height: Int) {
        LCMediaLogger.log(4,TAG,"onPreview data:"+data.size+" isKeyframe:"+isKeyframe)
        if (mCodec == null) {
            initMecodc(Size(width,height))
        }
        try {
            // A pending key-frame request is sent as PARAMETER_KEY_REQUEST_SYNC_FRAME; the frame
            // after it sends an empty Bundle once.
            if (isKeyframe) {
                isKeyframe = false
                isUsed = true
                val params = Bundle()
                params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0)
                mCodec!!.setParameters(params)
            } else if (isUsed) {
                isUsed = false
                val params = Bundle()
                mCodec!!.setParameters(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // NV12 is also 12 bits per pixel, so 320x240 needs 115200 bytes.
            val frameSize = width * height * 3 / 2
            val bytes = ByteArray(frameSize)
            ImageUtil.NV21ToNV12(data, bytes, width, height)
            val outDatas: ByteArray
            val pts = System.currentTimeMillis()
            LCMediaLogger.log(4,TAG,"inputBuffers")
            val inputBuffers = mCodec!!.inputBuffers
            LCMediaLogger.log(4,TAG,"outputBuffers")
            val outputBuffers = mCodec!!.outputBuffers
            LCMediaLogger.log(4,TAG,"inputBufferIndex")
            // Waits up to 10000 microseconds; if no buffer is free the frame is dropped, but
            // output is still polled below.
            val inputBufferIndex = mCodec!!.dequeueInputBuffer(10000)
            LCMediaLogger.log(4,TAG,"inputBufferIndex:"+inputBufferIndex)
            if (inputBufferIndex >= 0) {
                val now = computePresentationTime(frameIndex++)
                val inputBuffer = inputBuffers[inputBufferIndex]
                inputBuffer.clear()
                LCMediaLogger.log(4,TAG,"input.size:"+bytes.size)
                inputBuffer.put(bytes)
                mCodec!!.queueInputBuffer(inputBufferIndex, 0, frameSize, now, 0)
            }
            val bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
            // At most one output buffer is taken per input frame, so encoded output can lag behind
            // input.
            val outputBufferIndex = mCodec!!.dequeueOutputBuffer(bufferInfo, 10000)
            LCMediaLogger.log(4,TAG,"outputBufferIndex:"+outputBufferIndex)
            if (outputBufferIndex >= 0) {
                val outputBuffer = outputBuffers[outputBufferIndex]
                outDatas = ByteArray(bufferInfo.size)
                outputBuffer[outDatas]
                LCMediaLogger.log(4,TAG,"onPreview bufferInfo.flags:"+bufferInfo.flags+"  outData:"+outDatas.size)
                // Flags are matched exactly. 2 is MediaCodec's codec-config flag, and that data is
                // stored, not pushed; 1 is its key-frame flag. Any other combination goes to the
                // else branch.
                when (bufferInfo.flags) {
                    2 -> {
                        val spsPps = ByteArray(bufferInfo.size)
                        configbyte = outDatas
                    }
                    1 -> {
                        if (configbyte!=null){
                            LCMediaLogger.log(4,TAG,"onPreview configbyte is null")
                            // For example, 30 config bytes and a 5000-byte frame give a 5030-byte
                            // array with the config first.
                            val keyframe = ByteArray(bufferInfo.size + configbyte!!.size)
                            System.arraycopy(configbyte, 0, keyframe, 0, configbyte!!.size)
                            System.arraycopy(
                                outDatas, 0, keyframe, configbyte!!.size, outDatas.size
                            )
                            pushMediaData(1, keyframe, false)
                            writeBytes(keyframe,"codec.h264")
                            dataOutOfBounds(keyframe)
                        }else{
                            LCMediaLogger.log(4,TAG,"onPreview configbyte is not null")
                            pushMediaData(1, outDatas, false)
                            writeBytes(outDatas,"codec.h264")
                            dataOutOfBounds(outDatas)
                        }
                    }
                    else -> {
                        // These frames are pushed unchanged and do not touch the small-key-frame
                        // count.
                        pushMediaData(1, outDatas, false)
                        writeBytes(outDatas,"codec.h264")
                    }
                }
                LCMediaLogger.log(4,TAG,"onPreview encoder end")
                // The output buffer goes back to the codec without rendering, so it can be filled
                // again.
                mCodec!!.releaseOutputBuffer(outputBufferIndex, 0L)
                LCMediaLogger.log(4,TAG,"onPreview encoder end-----")
            } else {
                // A format change, a timeout or a buffers change is ignored. Any other negative
                // index switches to soft encoding.
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||
                    outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER ||
                    outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                } else {
                    LCMediaLogger.log(4,TAG,"onHard encoder fail-----")
                    hardToSoftCoding()
                }
            }
        } catch (e: Exception) {
            // Any exception in dequeueing, copying or pushing switches the rest of the session to
            // soft encoding.
            hardToSoftCoding()
            e.printStackTrace()
            LCMediaLogger.log(4,TAG,"outputBufferIndex:"+e.message)
        }finally {
            LCMediaLogger.log(4,TAG,"onPreview data:"+data.size+" isKeyframe:"+isKeyframe+"  end")
        }
    }

    /**
     * Only key frames reach this check, and the size includes the config prefix.
     */
    private fun dataOutOfBounds(data: ByteArray) {
        LCMediaLogger.log(4,TAG,"onHardEncoder data too small data:"+data.size+" maxIFrameCount:"+maxIFrameCount)
        if (data.size < MAX_I_FRAME) {
            if (maxIFrameCount < MAX_I_FRAME_COUNT) {
                maxIFrameCount++
            } else {
                hardToSoftCoding()
            }
        } else {
            maxIFrameCount = 0
        }
    }

    /**
     * The mode is set first, so the next frame taken from the queue uses the soft path after the
     * codec is released.
     */
    private fun hardToSoftCoding(){
        softEncodeMode=true
        mCodec?.stop()
        mCodec?.release()
        encodingChanged(true)
    }

    /**
     * The result is in microseconds: 132 + n * 1000000 / 15. For example, n = 3 gives 200132.
     */
    private fun computePresentationTime(frameIndex: Long): Long {
        // The result is in microseconds: 132 + n * 1000000 / 15. For example, n = 3 gives 200132.
        // The caller passes a running frame count, so each frame gets a later time.
        return 132 + frameIndex * 1000000 / FRAME_RATE
    }

    /**
     * Appends to the file at tmpFilePath/name only while isTalking() is true, opening and closing
     * the stream on each call.
     */
    private fun writeBytes(array: ByteArray,name:String) {
        var fileOutputStream: FileOutputStream? = null
        try {
            if (!TextUtils.isEmpty(tmpFilePath) && isTalking()){
                fileOutputStream = FileOutputStream(tmpFilePath+"/"+name, true)
                fileOutputStream.write(array)
            }
        } catch ( e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

}
