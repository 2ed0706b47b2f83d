package com.lorreno.opensdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * BLE framing. A frame is [type][length][chunk][checksum]: type 1 first, 2 middle, 4 last or 5
 * single; the checksum is the low byte of the sum of type, length and chunk bytes. With a chunk
 * of at most 17 bytes a frame fits one 20-byte write.
 */
public class BleDataUtil {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_LAST = 4;
    public static final int TYPE_SINGLE = 5;

    private static final byte[] BLE_MAGIC = "LCOpenSDK-BleKey".getBytes(StandardCharsets.US_ASCII);

    /**
     * Writes one frame of the chunk to dos, which writes into bos.
     */
    public static void writePacket(ByteArrayOutputStream bos, DataOutputStream dos, int type, byte[] chunk) throws IOException {
        dos.writeByte(type);
        dos.writeByte(chunk.length);
        dos.write(chunk);
        dos.writeByte(checksum(type, chunk, 0, chunk.length));
        dos.flush();
    }

    /**
     * The low byte of the sum of the type, the length and the chunk's bytes.
     */
    public static int checksum(int type, byte[] data, int offset, int length) {
        int sum = type + length;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    /**
     * The lock's fixed key: the uid suffix of bind and login and the lock's notifications are
     * encrypted with it (BleCrypto).
     */
    public static byte[] getBleMagic() {
        return BLE_MAGIC.clone();
    }
}
