/*
 * Lets subclasses broadcast a change to registered LCObserver instances. Callers first call
 * setChanged, then notifyObservers, which fires only when the changed flag is set and then resets
 * it. This object's monitor guards the observer list and the flag, but update calls run outside
 * that lock.
 */
package com.lc.media.components.utils

import java.util.Vector

open class LCObservable {
    private var changed = false
    private val obs: Vector<LCObserver> by lazy {
        Vector()
    }

    @Synchronized
    fun addObserver(o: LCObserver) {
        if (!obs.contains(o)) {
            obs.add(o)
        }
    }

    @Synchronized
    fun deleteObserver(o: LCObserver) {
        obs.remove(o)
    }

    fun notifyObservers() {
        notifyObservers(null)
    }

    fun notifyObservers(arg: Any?) {
        val localArray: Array<Any?>
        synchronized(this) {
            if (!hasChanged()) return
            // The copy is taken under the lock, so observers may add or remove observers while
            // being updated.
            localArray = obs.toTypedArray<Any?>()
            clearChanged()
        }

        for (obj in localArray) {
            (obj as? LCObserver)?.update(this, arg)
        }
    }

    @Synchronized
    fun deleteObservers() {
        obs.removeAllElements()
    }

    @Synchronized
    fun setChanged() {
        this.changed = true
    }

    @Synchronized
    fun clearChanged() {
        this.changed = false
    }

    @Synchronized
    fun hasChanged(): Boolean {
        return this.changed
    }

    @Synchronized
    fun countObservers(): Int {
        return this.obs.size
    }
}
