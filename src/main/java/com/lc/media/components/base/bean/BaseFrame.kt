package com.lc.media.components.base.bean

/**
 * Base of the assist-frame payloads that BaseObserver.onAssistFrameInfo hands on (PackageFrame is
 * an OSD text block). It keeps a no-arg constructor, which a serializable subclass needs.
 */
abstract class BaseFrame
