package com.lc.media.components.utils

/**
 * Observer half of LCObservable: update is called once per notifyObservers round, with the
 * observable that sent it and the event (null for a bare notifyObservers()).
 */
interface LCObserver {
    fun update(o: LCObservable, arg: Any?)
}
