/*
 * Groups string and file helpers: random strings and nonces built with SecureRandom, whole-file
 * UTF-8 reading and writing, substring extraction between markers, first-letter case changes, and
 * MD5 digests in hex or Base64 form. The methods share no mutable state, and the only stored
 * values are the character sets used for random output. The file methods catch IOException, print
 * the stack trace and return null or false.
 */
package com.lorreno.lc_common.rest.utils

import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import kotlin.jvm.JvmStatic

object Utils_inside {
    /**
     * 随机字符串向量,用于生成随机字符串
     */
    const val VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"

    /**
     * 生成指定长度的随机字符串
     *
     * @param length 随机字符串的长度 @return 随机字符串
     */
    @JvmStatic
    fun randomString(length: Int): String {
        // Each call builds its own SecureRandom. The 62 in nextInt matches the length of VEC (26
        // lower, 26 upper, 10 digits), so every character can be picked, and a length of 0 or less
        // gives an empty string.
        val random = SecureRandom()
        var ret = ""
        for (i in 0 until length) {
            ret += VEC[random.nextInt(62)]
        }
        return ret
    }

    /**
     * 文件操作，读取txt，字符编码格式为utf-8。
     *
     * @param file 需要读取的文件。
     * @return 读取到的字符串。
     */
    fun readTxtfile(file: File?): String? {
        // Declared outside try so the finally block can close it even when reading fails part way.
        var fis: FileInputStream? = null
        return try {
            fis = FileInputStream(file)
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var readLen = fis.read(buffer)
            // 一次读取1024个字节，当读取字节为-1时，表示读取完成
            while (readLen != -1) {
                // 先收集全部字节，最后统一解码，避免多字节字符被截断
                out.write(buffer, 0, readLen)
                readLen = fis.read(buffer)
            }
            String(out.toByteArray(), Charsets.UTF_8)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 文件操作，读取txt，字符编码格式为utf-8。
     *
     * @param filename 文件路径。
     * @return 读取到的字符串。
     */
    fun readTxtfile(filename: String?): String? {
        return readTxtfile(File(filename))
    }

    /**
     * 文件操作，保存文本。txt，字符编码格式为utf-8。
     *
     * @param filename 需要保存的文件位置。
     * @param txt     需要保存的文本。
     * @return 保存是否成功。
     */
    fun saveTxtfile(filename: String?, txt: String): Boolean {
        // A null or empty name, or empty text, returns false before any file is touched.
        if (TextUtils.isEmpty(
                filename
            ) || TextUtils.isEmpty(txt)
        ) {
            return false
        }
        val file = File(filename)
        //利用文件输出流创建一个文件
        var fos: FileOutputStream? = null
        try {
            // FileOutputStream without append mode replaces any earlier content of the file.
            fos = FileOutputStream(file)
            //将字符串转化为字节数据后写入文件
            fos.write(txt.toByteArray())
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * 重复字符串.
     *
     * @param tpl   字符串模板.
     * @param length 字符串重复的个数. @return 重复的字符串.
     */
    fun repeatString(tpl: String, length: Int): String {
        // Appends tpl length times, so ("ab", 3) gives "ababab", and a length of 0 or less gives
        // an empty string.
        var str = ""
        for (i in 0 until length) {
            str += tpl
        }
        return str
    }

    /**
     * 将单词首字母变成大写.
     *
     * @param word 需要转变的单词. @return 首字母大写后的单词.
     */
    fun firstLetterUpperCase(word: String): String {
        // Only the first character changes, so "name" gives "Name", and Locale.US keeps the case
        // mapping the same whatever the device locale is.
        return if (TextUtils.isEmpty(word)) {
            ""
        } else word.substring(0, 1)
            .uppercase(Locale.US) + word.substring(1)
    }

    /**
     * 将单词首字母变成小写.
     *
     * @param word 需要转变的单词. @return 首字母小写后的单词.
     */
    fun firstLetterLowerCase(word: String): String {
        return if (TextUtils.isEmpty(word)) {
            ""
        } else word.substring(0, 1)
            .lowercase(Locale.US) + word.substring(1)
    }

    @JvmStatic
    fun getSubString(str: String, head: String, tail: String): String? {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(head) || TextUtils.isEmpty(tail)) {
            return null
        }
        // Example: str "a[b]c" with head "[" and tail "]" gives headIndex 1, startIndex 2 and
        // endIndex 3, so the result is "b". The tail is searched only after the head, so the two
        // cannot overlap.
        val headIndex = str.indexOf(head)
        if (headIndex < 0) {
            return null
        }
        val startIndex = headIndex + head.length
        val endIndex = str.indexOf(tail, startIndex)
        return if (endIndex < 0) {
            null
        } else str.substring(startIndex, endIndex)
    }

    fun getSubStringFromLast(str: String, head: String, tail: String): String? {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(head) || TextUtils.isEmpty(tail)) {
            return null
        }
        // Works backwards by finding the last tail, then the nearest head before it. "x[1][2]"
        // with "[" and "]" gives endIndex 6 and headIndex 4, so the result is "2".
        val endIndex = str.lastIndexOf(tail)
        if (endIndex < 0) {
            return null
        }
        val headIndex = str.lastIndexOf(head, endIndex)
        return if (headIndex < 0) {
            null
        } else str.substring(headIndex + head.length, endIndex)
    }

    private val charsForgetNonce: Array<String> by lazy {
        arrayOf(
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",
            "7",
            "8",
            "9",
            "a",
            "b",
            "c",
            "d",
            "e",
            "f",
            "g",
            "h",
            "k",
            "l",
            "m",
            "k",
            "s",
            "t"
        )
    }

    @JvmStatic
    fun getNonce(length: Int): String {
        val nonce = StringBuffer()
        val rd = SecureRandom()
        // 只从前15个字符中取值
        for (i in 0 until length) {
            // Indexes 0 to 14 map to the digits 0 to 9 and the letters a to e, so the result is a
            // lowercase hex-style string of the given length.
            nonce.append(charsForgetNonce[rd.nextInt(15)])
        }
        return nonce.toString()
    }

    /**
     * 字符串转换成hex的md5.
     *
     * @param str 需要转换的字符串. @return 转后的hex数值.
     */
    @JvmStatic
    fun md5hex(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        try {
            val md = MessageDigest.getInstance("MD5")
            // toByteArray encodes as UTF-8, so equal text gives the same digest on any platform.
            val bytes = str!!.toByteArray()
            val digest = md.digest(bytes)
            val sb = StringBuilder(2 * digest.size)
            for (b in digest) {
                // Masking with 255 turns the signed byte into 0 to 255, and values below 16 get a
                // leading zero. Each of the 16 bytes therefore yields two characters, making the
                // result 32 characters long.
                val i = b.toInt() and 255
                if (i < 16) {
                    sb.append('0')
                }
                sb.append(Integer.toHexString(i))
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when MD5 is unavailable, and the caller then gets an empty string, the same
        // as for empty input.
        return ""
    }

    /**
     * 字符串转换成base64的md5.
     *
     * @param str 需要转换的字符串. @return 转后的base64数值.
     */
    @JvmStatic
    fun base64Md5(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        try {
            val md = MessageDigest.getInstance("MD5")
            val bytes = str!!.toByteArray()
            // The raw 16-byte digest goes to Base64_inside.encode, and the returned bytes are
            // turned into a String.
            return String(Base64_inside.encode(md.digest(bytes)))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }
}
