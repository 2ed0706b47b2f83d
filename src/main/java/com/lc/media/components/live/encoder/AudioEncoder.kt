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

    /**
     * At 16 kHz mono 16-bit, capture produces 32000 bytes per second.
     */
    private val sampleRateInHz = 16000
    private val channelConfig = AudioFormat.CHANNEL_IN_MONO
    private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    private var bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    private val audioRecord =
        AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRateInHz, channelConfig, audioFormat, bufferSize)
    private val executorService: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }
    private var audioCaptureFuture: Future<*>? = null
    private var dos: DataOutputStream? = null

    /**
     * An existing file at the path is deleted and recreated empty. A null path sets dos to null.
     * If this throws, dos keeps its old value.
     */
    fun setAudioRecordPath(path: String?): Unit {
        try {
            dos = path?.let {
                val audioFile = File(path)
                if (audioFile.exists()) {
                    audioFile.delete()
                }
                audioFile.createNewFile()
                DataOutputStream(BufferedOutputStream(FileOutputStream(audioFile)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing the flag ends the loop after the current read. cancel(true) also interrupts the
     * capture thread.
     */
    fun stopCapture() {
        isRecording = false
        audioCaptureFuture?.cancel(true)
        audioCaptureFuture = null
    }

    /**
     * The single-thread executor runs captures one after another. isAudioCapturing stays false
     * until this task actually begins.
     */
    fun startCapture() {
        audioCaptureFuture = executorService.submit {
            isRecording = true
            LCMediaLogger.log(4,TAG,"pushMediaData-----:start")
            talkPlugin.enableTalkMute(false)
            try {
                val buf = ByteArray(bufferSize)
                audioRecord.startRecording()

                // Each pass sends the whole buffer, whatever read() returned.
                while (isRecording) {
                    audioRecord.read(buf, 0, bufferSize)
                    talkPlugin.pushMediaData(2, buf, false)
                    LCMediaLogger.log(4,TAG,"pushMediaData-----:${buf.size}")
                    dos?.write(buf)
                }
                // Unmute is undone, the recorder is stopped and the file is closed only when the
                // loop ends normally. A throw is just logged.
                LCMediaLogger.log(4,TAG,"pushMediaData-----:end")
                talkPlugin.enableTalkMute(true)
                audioRecord.stop()
                dos?.close()
            } catch (t: Throwable) {
                LCMediaLogger.log(4,TAG,"Recording Failed")
            }
        }
    }
    fun isAudioCapturing(): Boolean = isRecording
    fun release(){
        stopCapture()
        // This runs even after the capture loop has already closed dos.
        dos?.close()
        dos = null
    }

    companion object{
        private const val TAG = "AudioEncoder"
    }
}
