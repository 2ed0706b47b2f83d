/*
 * Static helpers for random strings, whole-file text reading and writing, substring and
 * capitalisation, MD5 hashing and hex output, UTC time parsing, reflective conversion between
 * public-field objects and JSON, and AES-CBC encryption. The JSON pair walks public fields and
 * picks a branch by the suffix of each field's type name, recursing into nested objects and list
 * elements. complexKeyBytes chains PBKDF2WithHmacSHA256, getBytesMD5 and getMD5 into 32 key bytes,
 * which is an AES-256 key length for cbcEncrypt and cbcDecrypt. The only mutable shared state is
 * rand, which randomString creates on first use. Most methods that catch errors return null,
 * false, "" or 0 rather than throwing.
 */
package com.lorreno.opensdk.api.utils;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Alphabet of 62 letters and digits that randomString draws from, each character with equal
     * chance.
     */
    static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    /**
     * Transformation passed to Cipher.getInstance by both cbc methods: AES in CBC mode with PKCS7
     * padding. The key's length of 16, 24 or 32 bytes selects AES-128, 192 or 256, and the IV must
     * be 16 bytes.
     */
    private static final String ALGORITHM = "AES/CBC/PKCS7Padding";

    /**
     * Shared SecureRandom that randomString creates lazily on its first call and reuses
     * afterwards.
     */
    private static Random rand;

    /**
     * Appends one uniformly chosen VEC character per step. A length of 0 or less returns "", and
     * length 4 gives four characters such as "aZ3q".
     */
    public static String randomString(int length) {
        if (rand == null) {
            rand = new SecureRandom();
        }
        String randStr = "";
        for (int i = 0; i < length; i++) {
            randStr += VEC.charAt(rand.nextInt(VEC.length()));
        }
        return randStr;
    }

    /**
     * 读取txt、xml文件的内容，使用默认字符集
     *
     * @param file
     * @return
     */
    public static String readTxtfile(File file) {
        // Returns null when the file can't be opened or read. The finally block closes the stream
        // on every path that opened it.
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // Collects raw bytes in 1024-byte chunks and decodes them only once at the end, so a
            // multi-byte character split across two chunks is still decoded whole.
            ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
            byte[] bt = new byte[1024];
            int len;
            while ((len = fin.read(bt)) != -1) {
                stringBuilder.write(bt, 0, len);
            }
            // toString decodes with the platform default charset.
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Wraps the path in a File and delegates, so it has the same null-on-failure result.
     */
    public static String readTxtfile(String filepath) {
        return readTxtfile(new File(filepath));
    }

    /**
     * 将txt的内容写入指定的文件中
     *
     * @param filePath
     * @param fileText
     */
    public static boolean saveTxtfile(String filePath, String fileText) {
        FileOutputStream fos = null;
        try {
            // Opening without append truncates an existing file, so the text replaces earlier
            // content. The bytes come from the default charset, and true is returned only after
            // write and flush succeed; any IOException gives false.
            fos = new FileOutputStream(new File(filePath));
            fos.write(fileText.getBytes());
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Concatenates str count times, and a count of 0 or less gives "". Example: ("ab", 3) gives
     * "ababab".
     */
    public static String repeatString(String str, int count) {
        String value = "";
        for (int i = 0; i < count; i++) {
            value += str;
        }
        return value;
    }

    /**
     * word must be non-empty, because substring(0, 1) throws on "". Case mapping uses the device's
     * default locale, so "name" becomes "Name".
     */
    public static String firstLetterUpperCase(String word) {
        return word.substring(0, 1).toUpperCase(Locale.getDefault()) + word.substring(1);
    }

    /**
     * Mirror of firstLetterUpperCase with the same non-empty requirement, so "Name" becomes
     * "name".
     */
    public static String firstLetterLowerCase(String word) {
        return word.substring(0, 1).toLowerCase(Locale.getDefault()) + word.substring(1);
    }

    /**
     *
     * @param whole 整串字符
     * @param start 截取起始字符
     * @param end 截取结束字符
     * @return
     */
    public static String getSubString(String whole, String start, String end) {
        // Takes the first start, then searches for end only after the start marker so the two
        // can't overlap. Example: whole "a[b]c[d]", start "[", end "]": startIndex 1 becomes 2,
        // endIndex is 3, and the result is "b".
        int startIndex = whole.indexOf(start);
        if (startIndex < 0) {
            return null;
        }
        startIndex += start.length();
        int endIndex = whole.indexOf(end, startIndex);
        // Returns null when either marker is missing. When end directly follows start, the result
        // is "".
        if (endIndex < 0) {
            return null;
        }
        return whole.substring(startIndex, endIndex);
    }

    /**
     *
     * @param whole 整串字符
     * @param start 截取起始字符
     * @param end 截取结束字符
     * @return
     */
    public static String getSubStringFromLast(String whole, String start, String end) {
        // Works backwards: it finds the last end, then the last start at or before it. Example:
        // "a[b]c[d]" with "[" and "]": endIndex is 7, start is found at 5, startIndex becomes 6,
        // and the result is "d".
        int endIndex = whole.lastIndexOf(end);
        if (endIndex < 0) {
            return null;
        }
        int startIndex = whole.lastIndexOf(start, endIndex);
        if (startIndex < 0) {
            return null;
        }
        startIndex += start.length();
        return whole.substring(startIndex, endIndex);
    }

    /**
     * Lowercase 32-character hex MD5 of the string's default-charset bytes. It returns null only
     * if MD5 is unavailable.
     */
    public static String md5hex(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes());
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder sb = new StringBuilder(resultByteArray.length * 2);
            for (byte b : resultByteArray) {
                int value = b & 0xFF;
                // Pads values below 16 so each byte gives two digits: 0x0a becomes "0a", not "a".
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the same 32-character hex form as md5hex, but always hashes the UTF-8 bytes and
     * returns "" instead of null on failure. The two agree whenever the default charset is UTF-8.
     */
    public static String getMD5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();
            StringBuffer strBuf = new StringBuffer();
            for (byte b : encryption) {
                int val = (b) & 0xff;
                // A one-digit hex string means the byte was below 16, so a leading zero is added.
                if (Integer.toHexString(val).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(val));
                } else {
                    strBuf.append(Integer.toHexString(val));
                }
            }
            return strBuf.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Raw 16-byte MD5 digest of the default-charset bytes, which complexKeyBytes uses as the
     * PBKDF2 salt. Errors propagate to the caller.
     */
    public static byte[] getBytesMD5(String info) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(info.getBytes());
        return md5.digest();
    }

    /**
     * Hex-encodes through a lookup table, high nibble first. Masking before the shift keeps each
     * index in 0..15 even for negative bytes, so byte -1 (0xFF) gives "ff" and 0x0A gives "0a".
     */
    public static String getHexString(byte[] v) {
        char[] t = "0123456789abcdef".toCharArray();
        StringBuffer b = new StringBuffer();

        for (int i=0; i<v.length; i++) {
            b.append(t[(v[i]&0xF0)>>4]);
            b.append(t[v[i]&0x0F]);
        }

        return b.toString();
    }

    /**
     * 将指定时间字符串转换为UTC时间戳
     *
     * @param strTime
     *            指定的时间字符串
     * @param formate
     *            指定时间字符换的格式
     * @return 返回对应UTC时间戳
     */
    public static long changeTime2UTCStamp(String strTime, String formate) {
        // Parses strTime with the given pattern as UTC and returns milliseconds since the epoch,
        // or 0 when parsing fails. Example: "1970-01-01 00:00:01" with "yyyy-MM-dd HH:mm:ss" gives
        // 1000.
        SimpleDateFormat simpleDateFormat = Utils.getDateFormatWithUS(formate);
        // 时区先设置成UTC
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = simpleDateFormat.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * US区域设置的SimpleDateFormat
     *
     * @param formate
     *            时间格式
     * @return
     */
    public static SimpleDateFormat getDateFormatWithUS(String formate) {
        // Builds a new instance on every call. The US locale makes month and weekday names parse
        // the same way whatever the device language.
        return new SimpleDateFormat(formate, Locale.US);
    }

    /**
     * 将javabean对象转换为json
     *
     * @param bean
     * @return 转换后的json字符串
     */
    public static String toJSONByBean(Object bean) {
        // Writes only public fields, inherited ones included, in the order getFields returns them.
        // Each field is added as "name":value followed by a comma that is trimmed later; public
        // int a = 1 and public String s = "x" give {"a":1,"s":"x"}.
        StringBuilder json = new StringBuilder();
        json.append("{");
        try {
            Field[] fields = bean.getClass().getFields();
            String typeName;
            for (Field field : fields) {
                typeName = field.getType().getName();

                // Primitive int, long, double and boolean match by suffix and their boxed forms by
                // exact name. Values are written unquoted through their string form, so a null
                // boxed value becomes null.
                if (typeName.endsWith("int") || typeName.endsWith("long") || typeName.endsWith("double") ||
                        typeName.endsWith("boolean") || typeName.equals("java.lang.Integer") ||
                        typeName.equals("java.lang.Long") || typeName.equals("java.lang.Double") ||
                        typeName.equals("java.lang.Boolean")) {
                    json.append("\"").append(field.getName()).append("\":").append(field.get(bean)).append(",");
                } else if (typeName.endsWith("String")) {
                    json.append("\"").append(field.getName()).append("\":").append(JSONObject.quote((String) field
                            .get(bean))).append(",");
                } else if (typeName.endsWith("List")) {
                    // The element branch is chosen from the first element's class and then applied
                    // to every element. A null or empty list gives [].
                    json.append("\"").append(field.getName()).append("\":[");
                    List<?> list = (List<?>) field.get(bean);
                    if (list != null && list.size() != 0) {
                        typeName = list.get(0).getClass().getName();
                        if (typeName.endsWith("Integer") || typeName.endsWith("Long") || typeName.endsWith("Double") ||
                                typeName.endsWith("Boolean")) {
                            for (Object o : list) {
                                json.append(o).append(",");
                            }
                        } else if (typeName.endsWith("String")) {
                            for (String s : (List<String>) list) {
                                json.append(JSONObject.quote(s)).append(",");
                            }
                        } else {
                            for (Object o : list) {
                                json.append(Utils.toJSONByBean(o)).append(",");
                            }
                        }
                        // Drops the comma after the last element. This step is skipped for an
                        // empty list, so the "[" stays.
                        json.replace(json.length() - 1, json.length(), "");
                    }
                    json.append("],");
                } else {
                    // Any other field type is serialized recursively as a nested object, and a
                    // null value becomes the literal null.
                    json.append("\"").append(field.getName()).append("\":").append(field.get(bean) == null ? "null"
                            : Utils.toJSONByBean(field.get(bean))).append(",");
                }
            }
            // Removes the comma left by the last field. A bean with no public fields still ends in
            // "{" and yields "{}".
            if (json.charAt(json.length() - 1) == ',') {
                json.replace(json.length() - 1, json.length(), "");
            }
        } catch (IllegalAccessException e) {
            // After an access failure, the fields written so far are kept and the object is still
            // closed with "}".
            e.printStackTrace();
        }
        json.append("}");
        return json.toString();
    }

    /**
     * JSON赋值给Javabean对象
     *
     * @param json
     * @param type
     * @return
     */
    public static <T> T toBeanByJSON(JSONObject json, Class<T> type) {
        // The type needs a public no-arg constructor. Keys absent from the JSON get the opt
        // defaults: 0, false, NaN for double and "" for String. Any exception is printed, and null
        // is returned rather than a bean filled only in part.
        Object bean = null;
        try {
            bean = type.newInstance();
            Field[] fields = type.getFields();
            String jsName;
            String typeName;
            for (Field field : fields) {
                typeName = field.getType().getName();
                jsName = field.getName();
                // Each field is filled from the JSON key with the same name. Primitive fields are
                // matched by type-name suffix and read with optInt, optLong, optDouble or
                // optBoolean.
                if (typeName.endsWith("int")) {
                    field.set(bean, json.optInt(jsName));
                } else if (typeName.endsWith("long")) {
                    field.set(bean, json.optLong(jsName));
                } else if (typeName.endsWith("double")) {
                    field.set(bean, json.optDouble(jsName));
                } else if (typeName.endsWith("boolean")) {
                    field.set(bean, json.optBoolean(jsName));
                } else if (typeName.endsWith("String")) {
                    field.set(bean, json.optString(jsName));
                } else if (typeName.endsWith("List")) {
                    // A missing or non-array value leaves the list field as the constructor built
                    // it.
                    JSONArray optJSONArray = json.optJSONArray(jsName);
                    if (optJSONArray == null) {
                        continue;
                    }
                    // 列表元素类型取自字段的泛型参数
                    Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    typeName = itemType.getName();
                    // Elements are appended to the list the field already holds, so the
                    // constructor must create that list and any items it adds stay in front. A
                    // null list ends the call through the exception path.
                    List<Object> list = (List<Object>) field.get(bean);
                    if (typeName.endsWith("Integer")) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            list.add(optJSONArray.optInt(i));
                        }
                    } else if (typeName.endsWith("Long")) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            list.add(optJSONArray.optLong(i));
                        }
                    } else if (typeName.endsWith("Double")) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            list.add(optJSONArray.optDouble(i));
                        }
                    } else if (typeName.endsWith("Boolean")) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            list.add(optJSONArray.optBoolean(i));
                        }
                    } else if (typeName.endsWith("String")) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            list.add(optJSONArray.optString(i));
                        }
                    } else {
                        // Any other element type is built recursively from each array entry as a
                        // nested object of itemType.
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            list.add(toBeanByJSON(optJSONArray.optJSONObject(i), itemType));
                        }
                    }
                } else {
                    // A nested object field is built recursively when the key holds a JSON object;
                    // otherwise it is set to null.
                    if (json.optJSONObject(jsName) != null) {
                        field.set(bean, toBeanByJSON(json.optJSONObject(jsName), field.getType()));
                    } else {
                        field.set(bean, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return (T) bean;
    }


    /**
     * Output length rounds up to the next multiple of 16, and a full padding block is added when
     * the input is already aligned: 20 bytes give 32, and 16 bytes also give 32. Key, IV and
     * provider errors propagate.
     */
    public static byte[] cbcEncrypt(byte[] src, byte[] secret, byte[] iv) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(secret, "AES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(src);
        return encrypted;
    }

    /**
     * Undoes cbcEncrypt only when given the same key and IV. Stripping the padding restores the
     * original length, and failures such as bad padding propagate as exceptions.
     */
    public static byte[] cbcDecrypt(byte[] src, byte[] secret, byte[] iv) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(secret, "AES");
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] decrypted = cipher.doFinal(src);
        return decrypted;
    }

    /**
     * Runs PBKDF2 with HMAC-SHA256, 1200 iterations and a 256-bit output, so the returned key is
     * 32 bytes. The same password and salt always give the same bytes.
     */
    public static byte[] PBKDF2WithHmacSHA256(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1200, 256);
        SecretKey key = factory.generateSecret(spec);
        return key.getEncoded();
    }

    // derives the CBC key bytes from ak and sk
    public static byte[] complexKeyBytes(String ak, String sk) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String cks = null;
        // java.util.Base64 exists only from API 26 (O), so older devices use android.util.Base64
        // with NO_WRAP. Both paths therefore give the same single-line standard Base64, 44
        // characters for the 32-byte PBKDF2 output salted with the MD5 of sk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cks = java.util.Base64.getEncoder().encodeToString(Utils.PBKDF2WithHmacSHA256
                    (ak, Utils.getBytesMD5(sk)));
        } else {
            cks = android.util.Base64.encodeToString(Utils.PBKDF2WithHmacSHA256
                    (ak, Utils.getBytesMD5(sk)), android.util.Base64.NO_WRAP);
        }
        // The Base64 text is uppercased before hashing, then getMD5 turns it into UTF-8 MD5 hex,
        // which is already lowercase. A failed digest would give "".
        cks = Utils.getMD5(cks.toUpperCase()).toLowerCase();
        // The 32 hex characters become 32 ASCII bytes, which the SecretKeySpec in cbcEncrypt and
        // cbcDecrypt accepts as an AES-256 key.
        return cks.getBytes();
    }
}
