/*
 * Drives EZAICloudStorageView, a chat-style search over cloud records, inside a Robolectric
 * activity against a local EzvizServer. setUp registers the app key and token, and device EZ1 with
 * AI enabled on channel 1 and five records. It points EZOpenSDK at the server before the activity
 * and its container are built. The view renders into the container, and tests find its parts by id
 * or by visible text. The local await runs the main looper and lays out the decor view each round,
 * so list rows exist to be read. Record clicks and verify-code requests land in played and events.
 */
package com.videogo.aicloud

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.videogo.ezvizsdk.R
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.bean.EZCloudRecordFile
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.EzvizServer

@RunWith(RobolectricTestRunner::class)
class AICloudStorageTest {
  private lateinit var server: EzvizServer
  private lateinit var activity: Activity
  private lateinit var container: FrameLayout
  /**
   * Callbacks may come from other threads while the test reads them, so both lists tolerate
   * concurrent access.
   */
  private val events = CopyOnWriteArrayList<String>()
  private val played = CopyOnWriteArrayList<EZCloudRecordFile>()

  /** Device EZ1 (encrypted with ABCDEF): AI search on channel 1, not on channel 2; five records. */
  @Before
  fun setUp() {
    server = EzvizServer()
    server.addApp("AK1", "ezt")
    // ABCDEF is the verify code; true marks the device as encrypted.
    server.addDevice("EZ1", 2, "ABCDEF", true)
    server.enableAi("EZ1", 1)
    // F1 to F3 share the keyword "person at door", start one minute apart, and last 30 s each.
    for (i in 1..3) server.addRecord("EZ1", 1, "F$i", "person at door", 1_700_000_000_000 + i * 60_000L, 30_000)
    server.addRecord("EZ1", 1, "F4", "person in garden", 1_700_000_500_000, 20_000)
    server.addRecord("EZ1", 1, "F5", "car in driveway", 1_700_000_600_000, 10_000)
    EZOpenSDK.initLib(RuntimeEnvironment.getApplication(), "AK1")
    EZOpenSDK.getInstance().setAccessToken("ezt")
    // Set after initLib, so every later request goes to the local server.
    EZOpenSDK.setServerUrl(server.url)
    activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    container = FrameLayout(activity)
    activity.setContentView(container)
  }

  @After
  fun tearDown() {
    server.close()
  }

  /**
   * A new view on each call, always with the same callback; nothing shows until show() is called.
   */
  private fun storageView(channel: Int) = EZAICloudStorageView(activity, container, "EZ1", channel, null).apply {
    setCallback(object : EZAICloudStorageView.OnAICloudStorageCallback {
      override fun onAICloudRecordFileClick(record: EZCloudRecordFile) { played += record }
      override fun onAICloudStorageViewNeedVerifyCode() { events += "need code" }
    })
  }

  /** Runs the main looper and lays the screen out until [done], for at most five seconds. */
  private fun await(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
      shadowOf(Looper.getMainLooper()).idle()
      val root = activity.window.decorView
      // An exact 1080 by 20000 pass gives every list row room, so the RecyclerView binds all rows
      // and their texts can be searched.
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
      root.layout(0, 0, 1080, 20000)
      // On a timeout it returns without failing; callers assert after it.
      if (done() || System.currentTimeMillis() > end) return
      Thread.sleep(10)
    }
  }

  /**
   * Depth-first, with each parent before its children.
   */
  private fun views(root: View = container): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

  private fun texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

  @Test
  fun chatShowsForAnAiChannelWithSuggestionsAndTagsAndTheUpgradeForAnother() {
    storageView(1).show()
    await { texts().any { it.contains("cloud search") } }
    assertNotNull(container.findViewById<RecyclerView>(R.id.ez_ai_cloud_chat_list))
    assertTrue(texts().toString(), texts().containsAll(listOf("Hello～\ncloud search", "person at door", "car in driveway")))
    val tags = container.findViewById<ViewGroup>(R.id.ez_ai_cloud_action_container)
    // The tag row holds "Events" and the low-relevance label.
    assertEquals(listOf("Events", activity.getString(R.string.ez_ai_cloud_relevance_low)),
      (0 until tags.childCount).map { tags.getChildAt(it).findViewById<TextView>(R.id.ez_ai_action_tag_text).text.toString() })

    // Cleared so that the id lookups can only find views of the channel 2 view.
    container.removeAllViews()
    storageView(2).show()
    await { container.findViewById<View>(R.id.tv_upgrade_action) != null }
    assertNotNull(container.findViewById<View>(R.id.tv_upgrade_action))
  }

  private fun ask(question: String) {
    container.findViewById<EditText>(R.id.ez_ai_cloud_input).setText(question)
    container.findViewById<View>(R.id.ez_ai_cloud_send_btn).performClick()
  }

  /** Shows the chat of channel 1 and asks for the person at the door. */
  private fun chatWithAnswer(): EZAICloudStorageView {
    val view = storageView(1)
    view.show()
    await { texts().any { it.contains("cloud search") } }
    ask("person at the door?")
    // At the default low relevance, the question matches F1 to F3 and F4, which shares "person",
    // but not F5.
    await { texts().contains("Found 4 recordings.") }
    return view
  }

  @Test
  fun questionsListTheMatchingRecordsAtTheChosenRelevanceAndOpenTheFullList() {
    chatWithAnswer()
    assertTrue(texts().toString(), texts().containsAll(listOf("person at the door?", "Found 4 recordings.", "person in garden")))

    // Relevance high: every word of a record's keyword must be asked for.
    val tags = container.findViewById<ViewGroup>(R.id.ez_ai_cloud_action_container)
    // The last tag opens the relevance dropdown as a popup, whose third entry is chosen next.
    tags.getChildAt(tags.childCount - 1).performClick()
    val dropdown = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ViewGroup
    dropdown.getChildAt(2).performClick()
    ask("person at the door?")
    await { texts().contains("Found 3 recordings.") }
    // F4's "garden" is not in the question, so only three records remain.
    assertTrue(texts().toString(), texts().contains("Found 3 recordings."))

    // The keyword group's total opens the list of all its records; back closes it.
    views().filterIsInstance<TextView>().first { it.text == activity.getString(R.string.ez_ai_cloud_total_count, 3) }.performClick()
    await { container.findViewById<View>(R.id.ez_ai_video_list_container) != null }
    val list = container.findViewById<ViewGroup>(R.id.ez_ai_video_list_container)
    // The full list shows at least one record of the group.
    assertTrue(list.childCount > 0)
    container.findViewById<View>(R.id.ez_ai_video_list_back).performClick()
    await { container.findViewById<View>(R.id.ez_ai_video_list_container)?.isShown != true }
    // After back, the list container is gone or hidden.
    assertFalse(container.findViewById<View>(R.id.ez_ai_video_list_container)?.isShown == true)
  }

  @Test
  fun anEncryptedRecordPlaysOnceTheVerifyCodeComesAndTheViewHidesResumesAndReleases() {
    val view = chatWithAnswer()
    // The covers of the encrypted records stay unloaded until a verify code is given.
    assertTrue(view.hasEncryptedCoversNotLoaded())
    // The first clickable FrameLayout under the answer's video container is a record card.
    val card = views(container.findViewById(R.id.ez_ai_chat_video_container)).first { it is FrameLayout && it.hasOnClickListeners() }
    card.performClick()
    await { events.isNotEmpty() }
    // Without the code, the click asks for it once and plays nothing.
    assertEquals(listOf("need code"), events)
    assertTrue(played.isEmpty())

    // Giving the code loads the covers and plays the held click once.
    view.reloadEncryptedCovers("ABCDEF")
    await { played.isNotEmpty() }
    assertEquals(1, played.size)
    assertFalse(view.hasEncryptedCoversNotLoaded())
    // Marks the record just played as the one playing.
    view.updatePlaybackState(true)
    assertEquals(played[0], view.currentPlayingRecordFile)
    // With the code known, a click plays at once.
    card.performClick()
    assertEquals(2, played.size)

    view.hide()
    // Hiding hides the container along with the view.
    assertFalse(view.isShowing || container.isShown)
    view.resume()
    assertTrue(view.isShowing && container.findViewById<View>(R.id.ez_ai_cloud_chat_list) != null)
    view.releaseView()
    // Releasing removes everything the view added to the container.
    assertEquals(0, container.childCount)
  }

  @Test
  fun withoutTheServerTheViewShowsNoNetworkAndResumeChecksAgain() {
    // A port with nothing listening, so the first device check fails.
    val closed = java.net.ServerSocket(0).use { it.localPort }
    EZOpenSDK.setServerUrl("http://127.0.0.1:$closed")
    val view = storageView(1)
    view.show()
    val noNetwork = activity.getString(R.string.ez_ai_cloud_no_network)
    await { texts().contains(noNetwork) }
    assertTrue(texts().toString(), texts().contains(noNetwork))

    EZOpenSDK.setServerUrl(server.url)
    // The server is back; hiding and resuming runs the check again.
    view.hide()
    view.resume()
    await { container.findViewById<View>(R.id.ez_ai_cloud_chat_list) != null }
    assertNotNull(container.findViewById<View>(R.id.ez_ai_cloud_chat_list))
  }

  @Test
  fun resultsThatArriveWhileHiddenShowOnResume() {
    // The device check ends while the view is hidden.
    val view = storageView(1)
    view.show()
    view.hide()
    // The server's reply arrives during the sleep while the main looper is stopped, and idle
    // delivers it to the hidden view.
    Thread.sleep(500)
    shadowOf(Looper.getMainLooper()).idle()
    view.resume()
    await { texts().any { it.contains("cloud search") } }
    assertNotNull(container.findViewById<View>(R.id.ez_ai_cloud_chat_list))
    // So does the answer to a question.
    ask("person at the door?")
    view.hide()
    Thread.sleep(500)
    shadowOf(Looper.getMainLooper()).idle()
    view.resume()
    await { texts().contains("Found 4 recordings.") }
    assertTrue(texts().toString(), texts().contains("Found 4 recordings."))
  }
}
