package com.lc.media.components.camera

import android.media.Image

/**
 * YUV helpers of the video talk: camera frames are turned into NV21 (a Y plane followed by
 * interleaved V,U samples, one pair per 2x2 block), rotated upright, and converted for the
 * encoders. Every buffer is width * height * 3 / 2 bytes, and width and height must be even.
 */
object ImageUtil {

    /**
     * Copies a YUV_420_888 image into one NV21 buffer of image.width * image.height * 3 / 2 bytes,
     * honouring each plane's row and pixel strides, and closes the image so that its reader can
     * hand out the next one. NV21 is the only layout produced: colorFormat is accepted for the
     * callers' call form (they pass 38 and read NV21).
     */
    fun getDataFromImage(image: Image, colorFormat: Int): ByteArray {
        try {
            val width = image.width
            val height = image.height
            val ySize = width * height
            val data = ByteArray(ySize * 3 / 2)
            val planes = image.planes

            // Y: one byte per pixel, rows rowStride apart and pixels pixelStride apart.
            val yBuffer = planes[0].buffer
            val yRowStride = planes[0].rowStride
            val yPixelStride = planes[0].pixelStride
            if (yPixelStride == 1) {
                for (row in 0 until height) {
                    yBuffer.position(row * yRowStride)
                    yBuffer.get(data, row * width, width)
                }
            } else {
                for (row in 0 until height) {
                    val rowStart = row * yRowStride
                    for (col in 0 until width) {
                        data[row * width + col] = yBuffer.get(rowStart + col * yPixelStride)
                    }
                }
            }

            // Chroma: one U and one V sample per 2x2 block, written as V,U pairs.
            val uBuffer = planes[1].buffer
            val vBuffer = planes[2].buffer
            val uRowStride = planes[1].rowStride
            val uPixelStride = planes[1].pixelStride
            val vRowStride = planes[2].rowStride
            val vPixelStride = planes[2].pixelStride
            val chromaWidth = width / 2
            val chromaHeight = height / 2
            var offset = ySize
            for (row in 0 until chromaHeight) {
                for (col in 0 until chromaWidth) {
                    data[offset++] = vBuffer.get(row * vRowStride + col * vPixelStride)
                    data[offset++] = uBuffer.get(row * uRowStride + col * uPixelStride)
                }
            }
            return data
        } finally {
            image.close()
        }
    }

    /**
     * Rotates an NV21 picture 90 degrees clockwise (the back lens). width and height are those of
     * src, the picture as the camera delivers it; the rotated picture is height pixels wide. The
     * result is written to dst, which is returned.
     */
    fun NV21_rotate_to_90(src: ByteArray, dst: ByteArray, width: Int, height: Int): ByteArray {
        val srcWidth = width
        val srcHeight = height
        val dstWidth = height
        // Y: source pixel (x, y) goes to column srcHeight - 1 - y, row x.
        for (y in 0 until srcHeight) {
            val srcRow = y * srcWidth
            val dstCol = srcHeight - 1 - y
            for (x in 0 until srcWidth) {
                dst[x * dstWidth + dstCol] = src[srcRow + x]
            }
        }
        // V,U pairs move the same way on the half-size chroma grid.
        val ySize = width * height
        val chromaSrcWidth = srcWidth / 2
        val chromaSrcHeight = srcHeight / 2
        val chromaDstWidth = dstWidth / 2
        for (y in 0 until chromaSrcHeight) {
            val dstCol = chromaSrcHeight - 1 - y
            for (x in 0 until chromaSrcWidth) {
                val from = ySize + (y * chromaSrcWidth + x) * 2
                val to = ySize + (x * chromaDstWidth + dstCol) * 2
                dst[to] = src[from]
                dst[to + 1] = src[from + 1]
            }
        }
        return dst
    }

    /**
     * Rotates an NV21 picture 270 degrees clockwise (the front lens). width and height are those
     * of src, as for NV21_rotate_to_90. The result is written to dst, which is returned.
     */
    fun NV21_rotate_to_270(src: ByteArray, dst: ByteArray, width: Int, height: Int): ByteArray {
        val srcWidth = width
        val srcHeight = height
        val dstWidth = height
        // Y: source pixel (x, y) goes to column y, row srcWidth - 1 - x.
        for (y in 0 until srcHeight) {
            val srcRow = y * srcWidth
            for (x in 0 until srcWidth) {
                dst[(srcWidth - 1 - x) * dstWidth + y] = src[srcRow + x]
            }
        }
        val ySize = width * height
        val chromaSrcWidth = srcWidth / 2
        val chromaSrcHeight = srcHeight / 2
        val chromaDstWidth = dstWidth / 2
        for (y in 0 until chromaSrcHeight) {
            for (x in 0 until chromaSrcWidth) {
                val from = ySize + (y * chromaSrcWidth + x) * 2
                val to = ySize + ((chromaSrcWidth - 1 - x) * chromaDstWidth + y) * 2
                dst[to] = src[from]
                dst[to + 1] = src[from + 1]
            }
        }
        return dst
    }

    /**
     * NV21 to I420 (planar: the Y plane, then the U plane, then the V plane) of the same size.
     */
    fun NV21toI420(src: ByteArray, dst: ByteArray, width: Int, height: Int) {
        val ySize = width * height
        val chromaSize = ySize / 4
        System.arraycopy(src, 0, dst, 0, ySize)
        for (i in 0 until chromaSize) {
            dst[ySize + i] = src[ySize + i * 2 + 1]
            dst[ySize + chromaSize + i] = src[ySize + i * 2]
        }
    }

    /**
     * NV21 to NV12 of the same size: the Y plane is copied and each V,U pair becomes U,V.
     */
    fun NV21ToNV12(src: ByteArray, dst: ByteArray, width: Int, height: Int) {
        val ySize = width * height
        System.arraycopy(src, 0, dst, 0, ySize)
        var i = ySize
        val end = ySize * 3 / 2
        while (i + 1 < end) {
            dst[i] = src[i + 1]
            dst[i + 1] = src[i]
            i += 2
        }
    }
}
