/*
 * Records 16 kHz mono 16-bit PCM from the voice-communication source on one background thread.
 * Each chunk is pushed to the talk as media type 2 and can also be written to a file. startCapture
 * lifts the talk mute and loops while isRecording holds; stopCapture clears that flag and cancels
 * the task. release stops capture, closes the file and queues the recorder's release on the same
 * single thread, so it runs only after the capture task has finished.
 */
package com.lc.media.components.live.encoder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

import com.lc.media.components.log.LCMediaLogger
import com.lc.media.components.talk.LCTalkPlugin

import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 音频编码
 */
class AudioEncoder(private val talkPlugin: LCTalkPlugin) {
    private var isRecording = false

    private val sampleRateInHz = 16000
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * This is the platform minimum for these settings, and the read buffer uses the same size.
     */
    private var bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    private val audioRecord =
        AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSize)
    private val executorService: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }
    private var audioCaptureFuture: Future<*>? = null
    private var dos: DataOutputStream? = null

    fun setAudioRecordPath(path: String?): Unit {
        try {
            val oldDos = dos
            // The new stream takes the place of the old one before the old one is closed. A null
            // path just closes the current file, and an existing file is deleted and recreated
            // empty. If creating it throws, the old stream stays in use.
            dos = path?.let {
                val audioFile = File(path)
                if (audioFile.exists()) {
                    audioFile.delete()
                }
                audioFile.createNewFile()
                DataOutputStream(BufferedOutputStream(FileOutputStream(audioFile)))
            }
            oldDos?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopCapture() {
        isRecording = false
        // cancel(true) interrupts the thread; the loop ends the next time it checks isRecording.
        audioCaptureFuture?.cancel(true)
        audioCaptureFuture = null
    }

    fun startCapture() {
        audioCaptureFuture = executorService.submit {
            // The flag is set inside the task, so isAudioCapturing stays false until the executor
            // thread actually starts.
            isRecording = true
            LCMediaLogger.log(4,TAG,"pushMediaData-----:start")
            talkPlugin.enableTalkMute(false)
            try {
                val buf = ByteArray(bufferSize)
                audioRecord.startRecording()

                // Each pass sends only the bytes that read() returned.
                while (isRecording) {
                    val readSize = audioRecord.read(buf, 0, bufferSize)
                    if (readSize <= 0) continue
                    // With a 1280-byte buffer, a 640-byte read sends a 640-byte copy; a full read
                    // sends buf itself, which the next read overwrites.
                    val data = if (readSize == buf.size) buf else buf.copyOf(readSize)
                    talkPlugin.pushMediaData(2, data, false)
                    LCMediaLogger.log(4,TAG,"pushMediaData-----:${data.size}")
                    dos?.write(data)
                }
                // Unmute is undone, the recorder is stopped and the file is closed when the
                // loop ends normally; a throw does the same in the catch block.
                LCMediaLogger.log(4,TAG,"pushMediaData-----:end")
                talkPlugin.enableTalkMute(true)
                audioRecord.stop()
                dos?.close()
            } catch (t: Throwable) {
                LCMediaLogger.log(4,TAG,"Recording Failed")
                isRecording = false
                runCatching { talkPlugin.enableTalkMute(true) }
                runCatching { audioRecord.stop() }
                runCatching { dos?.close() }
            }
        }
    }
    fun isAudioCapturing(): Boolean = isRecording
    fun release(){
        stopCapture()
        dos?.close()
        dos = null
        if (!executorService.isShutdown) {
            // This task waits behind any running capture task, so the recorder is released after
            // that loop has stopped it, and shutdown still lets it run.
            executorService.execute { audioRecord.release() }
            executorService.shutdown()
        }
    }

    companion object{
        private const val TAG = "AudioEncoder"
    }
}
