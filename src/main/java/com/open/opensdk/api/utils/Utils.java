/*
 * Groups static string, hashing, file and reflection helpers; the only shared state is the Random
 * that randomString creates on first use and then reuses. The digest helpers encode text with the
 * platform default charset before hashing. The file helpers print the stack trace of any I/O error
 * and return null or false instead of throwing. toBeanByJSON and toJSONByBean mirror each other:
 * both walk a class's public fields, choose a conversion from the suffix of the field's type name,
 * and recurse into nested objects and lists of objects.
 */
package com.open.opensdk.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

	static final String VEC = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	/**
	 * Created on the first randomString call and then reused, so later calls continue one sequence
	 * seeded from the clock.
	 */
	private static Random rand;

	/**
	 * 获取 base64的MD5值
	 * 
	 * @param res
	 * @return
	 */
	public static String base64Md5(String res) {
		// Hashes res.getBytes() in the platform default charset and hands the 16 raw MD5 bytes to
		// Base64.encode; null comes back when MD5 is unavailable.
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] inputString = messageDigest.digest(res.getBytes());
			return Base64.encode(inputString);
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  首字母小写
	 * 
	 * @param str
	 * @return
	 */
	public static String firstLetterLowerCase(String str){
		// Requires a non-empty string, since substring(0, 1) throws on an empty one; the case
		// change follows the default locale.
		return str.substring(0, 1).toLowerCase(Locale.getDefault()) + str.substring(1);    
	}
	
	/**
	 *  首字母大写
	 * 
	 * @param str
	 * @return
	 */
	public static String firstLetterUpperCase(String str){
		return str.substring(0, 1).toUpperCase(Locale.getDefault()) + str.substring(1);    
	}

	/**
	 * 截取字符
	 * 
	 * @param str
	 * @param open
	 * @param close
	 * @return
	 */
	public static String getSubString(String str, String open, String close) {
		// Takes the first open, then the first close after it; for example "a[b]c" with "[" and
		// "]" gives i1 = 1 + 1 = 2 and i2 = 3, returning "b". If either marker is missing, the
		// result is null.
		int i1 = str.indexOf(open);
		if (i1 < 0) {
			return null;
		}

		i1 += open.length();
		int i2 = str.indexOf(close, i1);
		if (i2 < 0) {
			return null;
		}

		return str.substring(i1, i2);
	}

	/**
	 * Works backwards: it finds the last close, then the last open at or before it; for example
	 * "x(1)(2)" with "(" and ")" gives i2 = 6 and i1 = 4 + 1 = 5, returning "2".
	 */
	public static String getSubStringFromLast(String str, String open,
			String close) {
		int i2 = str.lastIndexOf(close);
		if (i2 < 0) {
			return null;
		}
		int i1 = str.lastIndexOf(open, i2);
		if (i1 < 0) {
			return null;
		}
		i1 += open.length();

		return str.substring(i1, i2);
	}

	/**
	 * 获取SHA-256摘要
	 * 
	 * @param text
	 * @return
	 */
	public static String hSHA256Hex(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] byData = md.digest(text.getBytes());

			StringBuilder sb = new StringBuilder(byData.length * 2);
			for (byte b : byData) {
				// Masking maps the signed byte to 0..255, and values below 16 get a leading zero,
				// so each byte is two hex digits (0x0A gives "0a"); the result is 64 characters
				// long.
				int n = b & 0xFF;
				if (n < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(n));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取MD5摘要
	 * 
	 * @param text
	 * @return
	 */
	public static String md5hex(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] byData = md.digest(text.getBytes());

			StringBuilder sb = new StringBuilder(byData.length * 2);
			for (byte b : byData) {
				// Uses the same two-digits-per-byte encoding, so the 16-byte MD5 digest becomes 32
				// lowercase hex characters.
				int n = b & 0xFF;
				if (n < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(n));
			}

			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String randomString(int length) {
		if (rand == null) {
			rand = new Random(System.currentTimeMillis());
		}

		String str = "";
		// A length of zero or less skips the loop and returns an empty string.
		for (int i = 0; i < length; ++i) {
			String s = VEC.charAt(rand.nextInt(VEC.length())) + "";
			str = str + s;
		}

		return str;
	}

	/**
	 *  读取文件
	 * 
	 * @param file
	 * @return
	 */
	public static String readTxtfile(File file) {
		FileInputStream fis = null;
		try {
			// A missing or unreadable file prints the trace and returns null, after the finally
			// block has closed any stream that was opened.
			fis = new FileInputStream(file);
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (true) {
				int len = fis.read(buffer);
				if (len == -1) {
					break;
				}
				// The bytes are collected and decoded once with the platform default charset.
				sb.write(buffer, 0, len);
			}
			return sb.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return null;
	}

	/**
	 *  读取文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static String readTxtfile(String filePath) {
		return readTxtfile(new File(filePath));
	}

	/**
	 * 字符串拼接
	 * 
	 * @param src
	 * @param reps
	 * @return
	 */
	public static String repeatString(String src, int reps) {
		String str = "";
		// For example "ab" with reps 3 gives "ababab"; reps of zero or less gives "".
		for (int i = 0; i < reps; i++) {
			str += src;
		}
		return str;
	}

	/**
	 *  保存文件
	 * 
	 * @param filePath
	 * @param content
	 * @return
	 */
	public static boolean saveTxtfile(String filePath, String content) {
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			// Without the append flag, any existing file content is replaced; true is returned
			// once the bytes are written and flushed, false after an IOException.
			fos = new FileOutputStream(file);
			byte[] b = content.getBytes();
			fos.write(b);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * JSONObject转成实体Bean 字段必须与实体名称保持一致
	 * 
	 * @param json
	 * @param c
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toBeanByJSON(JSONObject json, Class<T> c) {
		// c needs a no-argument constructor; any exception while building or filling the object is
		// printed, and the whole result becomes null.
		Object object = null;
		try {
			object = c.newInstance();
			// getFields returns only public fields, inherited ones included, so other fields keep
			// their constructed values.
			Field[] fields = c.getFields();
			for (Field field : fields) {
				String typeName = field.getType().getName();
				// Values are read with the opt methods, so a missing key gives the opt default;
				// for example {} sets an int field to 0.
				if (typeName.endsWith("int")){
					field.set(object, json.optInt(field.getName()));
				}else if (typeName.endsWith("long")){
					field.set(object, json.optLong(field.getName()));
				}else if (typeName.endsWith("double")){
					field.set(object, json.optDouble(field.getName()));
				}else if (typeName.endsWith("boolean")){
					field.set(object, json.optBoolean(field.getName()));
				}else if (typeName.endsWith("String")){
					field.set(object, json.optString(field.getName()));
				}else if (typeName.endsWith("List")){
					JSONArray jsonArray = json.optJSONArray(field.getName());
					if(jsonArray != null){
						// The element class comes from the declared generic type, for example Long
						// for List<Long>. Values are appended to the list the field already holds,
						// so that list must exist, or the exception path returns null.
						ParameterizedType pt = (ParameterizedType) field.getGenericType();
						c = (Class<T>) pt.getActualTypeArguments()[0];
						String typeNameList = c.getName();
						List list = (List) field.get(object);
						if (typeNameList.endsWith("Integer")){
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(jsonArray.optInt(i));
							}
						}else if (typeNameList.endsWith("Long")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(jsonArray.optLong(i));
							}
						}else if (typeNameList.endsWith("Double")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(jsonArray.optDouble(i));
							}
						}else if (typeNameList.endsWith("Boolean")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(jsonArray.optBoolean(i));
							}
						}else if (typeNameList.endsWith("String")) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(jsonArray.optString(i));
							}
						}else{
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(toBeanByJSON(jsonArray.optJSONObject(i), c));
							}
						}
					}
				}else {
					// A missing or non-object value sets the field to null; otherwise the nested
					// object is converted recursively using the field's declared type.
					JSONObject jsonObjet = json.optJSONObject(field.getName());
					if (jsonObjet == null){
						field.set(object, null);
					}else{
						field.set(object, toBeanByJSON(json.optJSONObject(field.getName()), field.getType()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return (T) object;
	}

	/**
	 * 实体Bean转成JSONObject 字段必须与实体名称保持一致
	 * 
	 * @param object
	 * @return
	 */
	public static String toJSONByBean(Object object) {

		// Builds the text by hand as "name":value pairs, each followed by a comma; for example
		// public int id = 5 and String name = "a" give {"id":5,"name":"a"}.
		StringBuilder jsonSb = new StringBuilder("{");
		try {
			Field[] fields = object.getClass().getFields();
			for (Field field : fields) {
				String typeName = field.getType().getName();
				if (typeName.endsWith("int") || typeName.endsWith("long")
						|| typeName.endsWith("double")
						|| typeName.endsWith("boolean") || typeName.equals("java.lang.Integer")
						|| typeName.equals("java.lang.Long") || typeName.equals("java.lang.Double")
						|| typeName.equals("java.lang.Boolean")) {
					jsonSb.append("\"").append(field.getName()).append("\":")
							.append(field.get(object));
				} else if (typeName.endsWith("String")) {
					jsonSb.append("\"").append(field.getName()).append("\":")
							.append(JSONObject.quote((String) field.get(object)));
				} else if (typeName.endsWith("List")) {
					jsonSb.append("\"").append(field.getName()).append("\":[");
					List list = (List) field.get(object);
					if (list != null && list.size() != 0) {
						// Only the first element's class decides how every element is written.
						Class aClass = list.get(0).getClass();
						String listTypeName = aClass.getName();
						if (listTypeName.endsWith("Integer")
								|| listTypeName.endsWith("Long")
								|| listTypeName.endsWith("Double")
								|| listTypeName.endsWith("Boolean")) {
							for (Object o : list) {
								jsonSb.append(o).append(",");
							}

						} else if (listTypeName.endsWith("String")) {
							for (String o : (List<String>) list) {
								jsonSb.append(JSONObject.quote(o)).append(",");
							}
						} else {
							for (Object o : list) {
								jsonSb.append(toJSONByBean(o)).append(",");
							}
						}
						// Cuts the comma after the last element; a null or empty list is written
						// as [].
						jsonSb.replace(jsonSb.length() - 1, jsonSb.length(), "");
					}
					jsonSb.append("],");

					// The list branch has already appended its own comma, so the shared comma
					// below is skipped.
					continue;
				} else {
					jsonSb.append("\"").append(field.getName()).append("\":").append(
							field.get(object) == null ? "null" : toJSONByBean(field.get(object)));
				}
				jsonSb.append(",");
			}
			// Drops the final comma; with no public fields the builder is still "{", nothing is
			// removed, and the result is {}.
			if (jsonSb.charAt(jsonSb.length() - 1) == ',') {
				jsonSb.replace(jsonSb.length() - 1, jsonSb.length(), "");
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		jsonSb.append("}");
		return jsonSb.toString();
	}

}
