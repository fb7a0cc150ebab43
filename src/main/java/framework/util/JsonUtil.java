package framework.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转（Gson：JSON 对象转为 LinkedTreeMap，数字转为 Double）
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * JSON 文本转对象，无法解析时返回 null
	 */
	public static Object jsonToObject(String json, Class<?> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * 对象转 JSON 文本
	 */
	public static String objetcToJson(Object object) {
		return gson.toJson(object);
	}
}
