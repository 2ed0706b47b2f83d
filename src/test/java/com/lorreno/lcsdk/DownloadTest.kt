package com.lorreno.lcsdk

import android.os.Looper
import com.lc.lib.http.client.RequestClient
import com.lorreno.lc_common.cloud.CloudImageListener
import com.lorreno.lc_common.rest.client.ProxySeverParameter
import com.lorreno.lcsdk.Data.CloudExtraInfo
import com.lorreno.lcsdk.Data.LCMediaDownLoadInfo
import com.lorreno.lcsdk.source.LCDevFileDownloadSource
import com.lorreno.lcsdk.source.LCDevThumbFileSource
import com.lorreno.lcsdk.source.LCDevThumbTimeSource
import com.lorreno.lcsdk.source.LCDevTimeDownloadSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.MediaServer
import testing.await

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
  @get:Rule val tmp = TemporaryFolder()

  private lateinit var server: MediaServer
  private lateinit var download: LCSDK_Download
  private val main = Events()
  private val delayed = Events()
  private val image = Events()

  /**
   * Device SN1 (two channels, login admin/pw1) with records R1 and R2. The server's own /media/
   * path is the stream base, so playback addresses are http ones that the download engine fetches.
   */
  @Before
  fun setUp() {
    server = MediaServer()
    server.addDevice("SN1", 2, "admin", "pw1")
    server.addRecord("R1")
    server.addRecord("R2")
    server.setStreamBase("http://${server.host}/media")
    download = LCSDK_Download()
    download.setListener(main)
  }

  @After
  fun tearDown() {
    download.setListener(null)
    download.removeListener()
    download.removeImageListener()
    LCSDK_Download.destroyListener()
    server.close()
  }

  /** What a download listener hears, one line an event (receive-data events once an index). */
  private class Events : LCSDK_DownloadListener {
    val log = CopyOnWriteArrayList<String>()
    override fun onDownloadReceiveData(index: Int, bytes: Int) { if ("data $index" !in log) log += "data $index" }
    override fun onRecvImageFrame(index: Int, frame: ByteArray, extra: String?) { log += "frame $index $extra ${String(frame)}" }
    override fun onDownloadState(index: Int, code: String?, type: Int) { log += "state $index $code $type" }
    override fun onDevPassword(index: Int, deviceSn: String?, productId: String?, password: String?, userName: String?) {
      log += "password $index $deviceSn $userName $password"
    }
    override fun onDevPasswordStart(index: Int) { log += "passwordStart $index" }
  }

  private fun finished(events: Events, index: Int) = await { "state $index 2000 5" in events.log }

  private fun fileSource(fileId: String = "R1") = LCDevFileDownloadSource().apply {
    did = "SN1"; cid = 1; pid = "P1"; authName = "admin"; authPassword = "pw1"
    this.fileId = fileId; streamUrlV4 = server.host
  }

  private fun time(ms: Long) = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(Date(ms))

  // A device recording by file id, its address from the IoT download service.
  @Test
  fun downloadsDeviceRecordByFile() {
    val file = File(tmp.root, "r1.mp4")
    download.startDownLoadDeviceRecord(4, file.path, fileSource())
    assertTrue(main.log.toString(), finished(main, 4))
    assertEquals("SN1 1 R1", file.readText())
    assertTrue(main.log.toString(), "data 4" in main.log)
  }

  // A device recording by time range over HTTP (isOpt 1), the times in the device's format.
  @Test
  fun downloadsDeviceRecordByTime() {
    val start = 1_700_000_000_000L
    val source = LCDevTimeDownloadSource().apply {
      did = "SN1"; cid = 0; pid = "P1"; authName = "admin"; authPassword = "pw1"; isOpt = 1
      startPlayTime = start; endPlayTime = start + 60_000; streamUrlV4 = server.host
    }
    val file = File(tmp.root, "t.mp4")
    download.startDownLoadDeviceRecord(5, file.path, source)
    assertTrue(main.log.toString(), finished(main, 5))
    assertEquals("SN1 0 ${time(start)}-${time(start + 60_000)}", file.readText())
  }

  // The older by-time start (proxy "host:port" string, hlsType 1 = HTTP) takes the
  // playback address of the range.
  @Test
  fun downloadsPlaybackStreamByTime() {
    val start = 1_700_000_000_000L
    val file = File(tmp.root, "pb.mp4")
    download.startDownLoadByTime(6, file.path, "SN1", 1, "P1", "0", "admin", "pw1", start, start + 1000,
      1, "key", 1, false, server.host, 0)
    assertTrue(main.log.toString(), finished(main, 6))
    assertEquals("SN1 playback 1 ${time(start)}-${time(start + 1000)}", file.readText())
  }

  // A cloud recording whose stream address the app already has (cloud extra info).
  @Test
  fun downloadsCloudRecordFromGivenStreamAddress() {
    val file = File(tmp.root, "cloud.m3u8")
    val extra = CloudExtraInfo(streamAddr = "http://${server.host}/cloud/R1.m3u8")
    download.startDownloadCloudRecordFile(LCSDK_StreamCloudParam(), 2, "SN1", 0, 0L, "", "eu", "", 1,
      file.path, 1, "key", "admin", "pw1", extra)
    assertTrue(main.log.toString(), finished(main, 2))
    assertEquals("#EXTM3U\n#EXT-X-ENDLIST\n", file.readText())
  }

  // A plain HTTP download from a server and file id.
  @Test
  fun downloadsPlainHttpFile() {
    val file = File(tmp.root, "rd.mp4")
    download.startRDVideoDownload(3, file.path, "${server.host}/media/", "SN1/0/R2")
    assertTrue(main.log.toString(), finished(main, 3))
    assertEquals("SN1 0 R2", file.readText())
  }

  // The time-lapse queue: entries download one after another; the delayed listener hears
  // the end once, for the last, and the main listener hears no state.
  @Test
  fun timeLapseQueueDownloadsEntriesInTurnAndEndsOnce() {
    download.setDelayListener(delayed)
    val files = listOf(File(tmp.root, "a.mp4"), File(tmp.root, "b.mp4"))
    val list = arrayListOf(
      LCMediaDownLoadInfo().apply { index = 1; deviceSn = "SN1"; channelId = 0; fileId = "R1"; filePath = files[0].path; passWord = "pw1"; userName = "admin" },
      LCMediaDownLoadInfo().apply { index = 2; deviceSn = "SN1"; channelId = 0; fileId = "R2"; filePath = files[1].path; passWord = "pw1"; userName = "admin" })
    download.startDownLoadTimeLapsePhotography(list, ProxySeverParameter().apply { host = server.host })
    assertTrue(delayed.log.toString(), await { delayed.log.any { it.startsWith("state") } })
    assertEquals(listOf("state 2 2000 5"), delayed.log.filter { it.startsWith("state") })
    assertEquals("SN1 playback R1", files[0].readText())
    assertEquals("SN1 playback R2", files[1].readText())
    assertTrue(main.log.toString(), main.log.none { it.startsWith("state") })
  }

  // After a time-lapse batch has ended, an ordinary download on the same object ends as usual.
  @Test
  fun aDownloadAfterATimeLapseBatchEndsNormally() {
    download.setDelayListener(delayed)
    val list = arrayListOf(
      LCMediaDownLoadInfo().apply { index = 1; deviceSn = "SN1"; channelId = 0; fileId = "R1"; filePath = File(tmp.root, "a.mp4").path; passWord = "pw1"; userName = "admin" })
    download.startDownLoadTimeLapsePhotography(list, ProxySeverParameter().apply { host = server.host })
    assertTrue(delayed.log.toString(), await { "state 1 2000 5" in delayed.log })
    val file = File(tmp.root, "r1.mp4")
    download.startDownLoadDeviceRecord(4, file.path, fileSource())
    assertTrue(main.log.toString(), finished(main, 4))
    assertEquals("SN1 1 R1", file.readText())
  }

  // The time-lapse queue stops at an entry the server refuses (a channel the device lacks): its
  // code reaches the app and the next entry never starts.
  @Test
  fun timeLapseQueueStopsAtARefusedEntry() {
    download.setDelayListener(delayed)
    val next = File(tmp.root, "b.mp4")
    val list = arrayListOf(
      LCMediaDownLoadInfo().apply { index = 1; deviceSn = "SN1"; channelId = 5; fileId = "R1"; filePath = File(tmp.root, "a.mp4").path; passWord = "pw1" },
      LCMediaDownLoadInfo().apply { index = 2; deviceSn = "SN1"; channelId = 0; fileId = "R2"; filePath = next.path; passWord = "pw1" })
    download.startDownLoadTimeLapsePhotography(list, ProxySeverParameter().apply { host = server.host })
    val states = { (main.log + delayed.log).filter { it.startsWith("state") } }
    assertTrue(main.log.toString(), await { states().isNotEmpty() })
    assertEquals(listOf("state 1 ${MediaServer.UNKNOWN_CHANNEL} 99"), states())
    assertFalse(next.exists())
  }

  // Record thumbnails by time and by file id come as image frames at the source's index.
  @Test
  fun thumbnailsByTimeAndByFileIdReachTheImageListener() {
    download.setImageListener(image)
    download.startDownLoadDeviceRecordThumbsByFileId(LCDevThumbFileSource().apply {
      did = "SN1"; cid = 0; pid = "P1"; authPassword = "pw1"; fileId = "R2"; index = 7; streamUrlV4 = server.host
    })
    assertTrue(image.log.toString(), finished(image, 7))
    assertEquals("frame 7 R2 SN1 playback R2", image.log.first { it.startsWith("frame") })

    download.startDownLoadDeviceRecordThumbsByTime(LCDevThumbTimeSource().apply {
      did = "SN1"; cid = 1; pid = "P1"; authPassword = "pw1"; index = 8; streamUrlV4 = server.host
      thumbStartTime = 1000; thumbEndTime = 2000
    })
    assertTrue(image.log.toString(), finished(image, 8))
    assertTrue(image.log.toString(), image.log.any { it.startsWith("frame 8  SN1 playback 1 ") })
  }

  // The tag rule: a stop made before the address reply is handled drops that reply.
  @Test
  fun stopBeforeTheAddressReplyDropsIt() {
    val file = File(tmp.root, "r1.mp4")
    download.startDownLoadDeviceRecord(4, file.path, fileSource())
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 5000
    while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
    assertFalse("no address reply", looper.isIdle)
    download.stopDownload(4)
    looper.idle()
    Thread.sleep(200) // time for a download that wrongly started to show
    looper.idle()
    assertEquals(listOf<String>(), main.log)
    assertFalse(file.exists())
  }

  // Error paths: the server's code reaches the listener; a failed thumbnail address is "-1" at the
  // thumbnail's index for the main and image listeners; a NetSDK start without a login is "-1"
  // with type 3.
  @Test
  fun errorsReachTheListenersWithTheirCodes() {
    download.setImageListener(image)
    download.startDownLoadDeviceRecord(4, File(tmp.root, "x.mp4").path, fileSource("R9"))
    assertTrue(main.log.toString(), await { main.log.isNotEmpty() })
    assertEquals(listOf("state 4 ${MediaServer.UNKNOWN_RECORD} 99"), main.log)

    main.log.clear()
    image.log.clear()
    download.startDownLoadDeviceRecordThumbsByFileId(LCDevThumbFileSource().apply {
      did = "SN1"; pid = "P1"; fileId = "R9"; index = 7; streamUrlV4 = server.host
    })
    assertTrue(image.log.toString(), await { image.log.isNotEmpty() && main.log.isNotEmpty() })
    assertEquals(listOf("state 7 -1 99"), main.log)
    assertEquals(listOf("state 7 -1 99"), image.log)

    main.log.clear()
    download.startDownloadDHDevRecordFile(9, 12345L, File(tmp.root, "dh.dav").path, 0,
      LCSDK_StatusCode.STREAMMODE.STREAM_MAIN, 0L, 1000L, 0)
    assertTrue(main.log.toString(), await { main.log.isNotEmpty() })
    assertEquals(listOf("state 9 -1 3"), main.log)
  }

  // A device password that can't be fetched (unknown device) is reported as "-1001" to every
  // listener after the fetch began, and nothing is downloaded.
  @Test
  fun failedPasswordFetchEndsTheDownload() {
    download.setDelayListener(delayed)
    download.setImageListener(image)
    val file = File(tmp.root, "p.mp4")
    download.startDownLoadDeviceRecord(4, file.path, fileSource().apply { did = "SN9"; authPassword = null })
    assertTrue(main.log.toString(), await { main.log.size >= 2 })
    for (events in listOf(main, delayed, image)) {
      assertEquals(listOf("passwordStart 4", "state 4 -1001 99"), events.log)
    }
    assertFalse(file.exists())
  }

  // A cloud image's address comes from the cloud's record URL, or the server's code.
  @Test
  fun cloudImageUrlComesFromTheCloudRecordOrReportsTheServersCode() {
    val log = CopyOnWriteArrayList<String>()
    val cloud = LCSDK_Cloud()
    cloud.setListener(object : CloudImageListener {
      override fun onCloudImageState(id: Int, code: String?, type: Int) { log += "state $id $code $type" }
      override fun onCloudImageReceiveData(id: Int, url: String?) { log += "url $id $url" }
      override fun onDevPasswordStart(id: Int) { log += "passwordStart $id" }
      override fun onDevPassword(id: Int, password: String?, userName: String?) { log += "password $id $userName $password" }
    })
    RequestClient.setDefaultHost(server.host)
    // The device login comes encrypted with the SDK's IV ("0123456789abcdef").
    val iv = "MDEyMzQ1Njc4OWFiY2RlZg=="
    server.setEncryptIv(iv)
    LCSDK_Utils.setEncryptIV(iv)
    try {
      // Arguments by position: product id, image id, serial, password, channel, record id, type,
      // region, record path, HLS type.
      server.addRecord("1")
      cloud.getCloudImageUrl("pid", 7, "SN1", "", 0, 2L, "0", "", "", 0)
      cloud.getCloudImageUrl("pid", 8, "SN1", "", 0, 1L, "0", "", "", 0)
      // Without a password the device login is fetched first, for each image.
      assertTrue(log.toString(), await { log.size == 6 })
      assertEquals(setOf("passwordStart 7", "password 7 admin pw1", "state 7 ${MediaServer.UNKNOWN_RECORD} 99",
        "passwordStart 8", "password 8 admin pw1", "url 8 http://${server.host}/cloud/1.m3u8"), log.toSet())
    } finally {
      RequestClient.setDefaultHost(null)
      LCSDK_Utils.setEncryptIV("")
    }
  }
}
