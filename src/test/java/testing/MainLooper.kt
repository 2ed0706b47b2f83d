package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done], for at most [ms] milliseconds; whether [done] came true. */
fun await(ms: Long = 5000, done: () -> Boolean): Boolean {
  val end = System.currentTimeMillis() + ms
  while (true) {
    shadowOf(Looper.getMainLooper()).idle()
    if (done()) return true
    if (System.currentTimeMillis() > end) return false
    Thread.sleep(10)
  }
}
