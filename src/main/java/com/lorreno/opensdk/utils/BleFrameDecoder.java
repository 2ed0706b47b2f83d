package com.lorreno.opensdk.utils;

import java.io.ByteArrayOutputStream;

/**
 * Joins the frames of BleDataUtil back into one message, in the order they come.
 */
public class BleFrameDecoder {
    private static final BleFrameDecoder instance = new BleFrameDecoder();

    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private boolean started;

    public static BleFrameDecoder getInstance() {
        return instance;
    }

    /**
     * Returns the whole message at its last or single frame, null before. A frame with a wrong
     * length or checksum, or a middle or last frame without a first one, drops the message.
     */
    public synchronized byte[] decode(byte[] frame) {
        if (frame == null || frame.length < 3) {
            return drop();
        }
        int type = frame[0] & 0xFF;
        int length = frame[1] & 0xFF;
        if (frame.length != length + 3 || (frame[length + 2] & 0xFF) != BleDataUtil.checksum(type, frame, 2, length)) {
            return drop();
        }
        if (type == BleDataUtil.TYPE_SINGLE || type == BleDataUtil.TYPE_FIRST) {
            message.reset();
            started = true;
        } else if (!started) {
            return drop();
        }
        message.write(frame, 2, length);
        if (type == BleDataUtil.TYPE_SINGLE || type == BleDataUtil.TYPE_LAST) {
            byte[] whole = message.toByteArray();
            drop();
            return whole;
        }
        return type == BleDataUtil.TYPE_MIDDLE || type == BleDataUtil.TYPE_FIRST ? null : drop();
    }

    private byte[] drop() {
        message.reset();
        started = false;
        return null;
    }
}
