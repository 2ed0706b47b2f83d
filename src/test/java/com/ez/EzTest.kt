/*
 * Tests a cloud-record downloader and a log presenter under Robolectric, against local servers.
 * Before each test, setUp resets the presenter singleton by reflection and starts a fresh log
 * server, which tearDown closes. The log tests send records tagged with a number, wait for the
 * server to receive a batch, and then compare the numbers and the fields added to each record.
 */
package com.ez

import com.ez.dclog.EZDcLogPresenter
import com.ez.dclog.params.ERTCBaseParams
import com.ez.downloader.EZDownloader
import com.ez.stream.EZStreamClientManager
import com.ez.stream.InitParam
import java.io.File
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
import org.robolectric.RuntimeEnvironment
import standin.DcLogServer
import standin.EzvizServer

@RunWith(RobolectricTestRunner::class)
class EzTest {
  @get:Rule val tmp = TemporaryFolder()

  private val app get() = RuntimeEnvironment.getApplication()
  private lateinit var logServer: DcLogServer

  /** A data-collection log record, told apart by its number. */
  private class Entry(val n: Int) : ERTCBaseParams()

  @Before
  fun setUp() {
    // The presenter is a process-wide singleton that keeps the first server host it is given:
    // each test starts from a new one.
    EZDcLogPresenter::class.java.getDeclaredField("dcLogPresenter").apply { isAccessible = true }.set(null, null)
    logServer = DcLogServer()
  }

  @After
  fun tearDown() {
    logServer.close()
  }

  /** Waits until [done], for at most [ms] milliseconds. */
  private fun await(ms: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
      if (System.currentTimeMillis() > end) return false
      Thread.sleep(10)
    }
    return true
  }

  /**
   * Maps batch i to the "n" of each record in order, e.g. a batch sent after submitting 1, 2, 3
   * gives [1, 2, 3]. Call it only after await has seen a batch, or the index fails.
   */
  private fun numbers(i: Int) = logServer.batches()[i].let { b -> (0 until b.length()).map { b.getJSONObject(it).getInt("n") } }

  @Test
  fun downloaderWritesACloudRecordToTheFile() {
    EzvizServer().use { cloud ->
      cloud.addDevice("EZ1", 1, "ABCDEF", false)
      cloud.addRecord("EZ1", 1, "F1", "person at door", 0, 1000)
      val record = InitParam().apply { url = cloud.url + "/record/F1" }
      val file = File(tmp.root, "F1.mp4")
      assertTrue(EZDownloader(EZStreamClientManager(), record, file.path).start())
      assertEquals("F1 EZ1/1 person at door", file.readText())

      val nowhere = File(tmp.root, "no-such-folder/F1.mp4")
      // The parent folder does not exist, so start must report failure and leave no file behind.
      assertFalse(EZDownloader(EZStreamClientManager(), record, nowhere.path).start())
      assertFalse(nowhere.exists())
    }
  }

  @Test
  fun rtcLogEntriesReachTheLogServer() {
    val presenter = EZDcLogPresenter.getInstance()
    presenter.init(app, true, "127.0.0.1:${logServer.port}")
    (1..3).forEach { presenter.submit(app, Entry(it)) }
    // Three entries are below the caching threshold, so only this call sends them.
    presenter.upLoadLastAndClose()

    assertTrue(await { logServer.batches().isNotEmpty() })
    assertEquals(listOf(1, 2, 3), numbers(0))
    val entry = logServer.batches()[0].getJSONObject(0)
    assertEquals("standin", entry.getString("appId"))
    assertEquals(204, entry.getInt("clnType"))
    assertEquals("1.0.0", entry.getString("clnVer"))
  }

  @Test
  fun entriesAreHeldUntilFiftyAreCachedThenSentWithTheNext() {
    val presenter = EZDcLogPresenter.getInstance()
    presenter.init(app, true, "127.0.0.1:${logServer.port}")
    (1..50).forEach { presenter.submit(app, Entry(it)) }
    // Below the threshold no upload is queued, so none can be on its way.
    assertTrue(logServer.batches().isEmpty())

    // The 51st entry sends all cached entries together, as one batch of 51 in submission order.
    presenter.submit(app, Entry(51))
    assertTrue(await { logServer.batches().isNotEmpty() })
    assertEquals((1..51).toList(), numbers(0))
  }
}
