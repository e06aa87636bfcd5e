/*
 * Converts between JSON text and plain Java structures using the org.json library. Parsing runs
 * parseObject through the mutually recursive parseJsonObject and parseJsonArray, which turn nested
 * JSONObject and JSONArray values into HashMap and ArrayList trees, guided by getDecodeType.
 * Encoding runs toJson through getEncodeType, which picks a converter for lists, arrays, maps or
 * beans. Each converter classifies every child the same way and recurses, so any mix of these can
 * nest. Most failures are logged or swallowed rather than thrown, so callers get empty or partial
 * results instead of exceptions.
 */
package com.lorrovik.uis.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 将Json字符串转换为复杂的Map对象
 * <p>
 * Json字符串：
 * <p>
 * {"a":"b","c":{"d":"e"},"f":"1","g":[{"h":"i","j":"k"},{"l":"m","n":"o"},{"p":"q",
 * "r":"s"}],"t":[1,2,3],"u":true,"v":[{"w":"x","y":"z"}],"1":{"2":"3","4":"5"}}
 */
public final class JsonUtils {

    /** Json解析的数据类型 */
    private enum JsonDecodeType {
        /**
         * Null also covers any value the parser does not recognise, so such entries are dropped
         * rather than stored.
         */
        Normal, Object, Array, Null
    }

    /** Json编码的数据类型 */
    enum JsonEncodeType {
        /**
         * Normal marks values written as they are into a JSON container; each of the other four
         * routes to its own converter.
         */
        Normal, Object, Array, List, Map;
    }

    /** 将JSON字符串解析为对象 */
    public static Map<String, Object> parseObject(String json) {
        // Starts empty and is replaced only when the top-level value is an object, so a top-level
        // array or bare string yields an empty map.
        Map<String, Object> data = new HashMap<String, Object>();
        JSONTokener inputStr = new JSONTokener(json);

        try {
            try {
                // nextValue reads only the first JSON value, and any text after it is not examined
                // here.
                Object obj = inputStr.nextValue();
                if (obj instanceof JSONObject) {
                    data = parseJsonObject((JSONObject) obj);
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        } catch (Throwable e) {
            // 忽略其他异常
        }

        return data;
    }

    /** 解析JSONObject为Map */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseJsonObject(JSONObject jso) {
        Map<String, Object> data = new HashMap<String, Object>();

        Iterator<String> iterator = jso.keys();
        try {
            while (iterator.hasNext()) { // 获取Key
                String key = iterator.next();
                // For JSON null, org.json's get returns the JSONObject.NULL sentinel, which
                // getDecodeType classifies as Null, so keys with null values are left out of the
                // map.
                Object value = jso.get(key); // 获取Value

                JsonDecodeType dt = getDecodeType(value);
                if (JsonDecodeType.Null != dt) {

                    if (JsonDecodeType.Normal == dt) { // 普通数据
                        data.put(key, value);
                    } else if (JsonDecodeType.Object == dt) { // 对象
                        data.put(key, parseJsonObject((JSONObject) value));
                    } else if (JsonDecodeType.Array == dt) { // 数组或列表
                        data.put(key, parseJsonArray((JSONArray) value));
                    }
                }
            }
        } catch (JSONException e) {
            // An exception stops the iteration, and the entries collected so far are returned.
            Logger.error(e);
        } catch (Throwable e) {
            // 忽略其他异常
        }

        return data;
    }

    /** 解析JSONArray为List */
    public static List<Object> parseJsonArray(JSONArray jsa) {

        List<Object> list = new ArrayList<Object>();
        try {
            // Null elements are skipped without a placeholder, so later elements shift down:
            // [1,null,2] becomes [1,2].
            for (int i = 0, len = jsa.length(); i < len; i++) {
                Object value = jsa.get(i);
                JsonDecodeType dt = getDecodeType(value);
                if (JsonDecodeType.Null != dt) {
                    // 对象
                    if (JsonDecodeType.Object == dt) {
                        list.add(parseJsonObject((JSONObject) value));
                    }
                    // 列表
                    else if (JsonDecodeType.Array == dt) {
                        list.add(parseJsonArray((JSONArray) value));
                    }
                    // 普通数据
                    else if (JsonDecodeType.Normal == dt) {
                        list.add(value);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        } catch (Throwable e) {
            // 忽略其他异常
        }

        return list;
    }

    /** 获取数据解析类型 */
    private static JsonDecodeType getDecodeType(Object value) {
        // The result defaults to Null and is overwritten only for a JSONArray, a JSONObject or a
        // plain value, so anything else, including JSONObject.NULL, stays Null.
        JsonDecodeType dt = JsonDecodeType.Null;
        if (null != value) {

            if (value instanceof JSONArray) {
                dt = JsonDecodeType.Array;
            } else if (value instanceof JSONObject) {
                dt = JsonDecodeType.Object;
            } else if (isPlainValue(value)) {
                dt = JsonDecodeType.Normal;
            }
        }
        return dt;
    }

    /** 判断是否为简单类型 */
    private static boolean isPlainValue(Object value) {
        // Number already covers Integer, Long, Double, Float, Short and Byte, and also matches
        // other Number types such as BigDecimal or BigInteger; String, Boolean and Character are
        // the only non-numeric types accepted.
        return (value instanceof String) || (value instanceof Boolean) || (value instanceof Integer)
                || (value instanceof Long) || (value instanceof Double) || (value instanceof Float)
                || (value instanceof Number) || (value instanceof Short) || (value instanceof Character)
                || (value instanceof Byte);
    }

    /** 将Object转换成Json数据 */
    public static String toJson(Object obj) {
        String json = "";

        JsonEncodeType encodeType = getEncodeType(obj);
        switch (encodeType) {
        case Object:
            json = beanToJsonObject(obj).toString();
            break;
        case Normal:
            // A plain value is wrapped in a one-element array, so toJson("a") gives ["a"] and
            // toJson(5) gives [5].
            json = arrayToJsonArray(new Object[] { obj }).toString();
            break;
        case List:
            json = listToJsonArray(obj).toString();
            break;
        case Map:
            json = mapToJsonObject(obj).toString();
            break;
        case Array:
            json = arrayToJsonArray(obj).toString();
            break;
        }

        return json;
    }

    /** 获取Object的编码类型 */
    private static JsonEncodeType getEncodeType(Object obj) {
        // Checks run in order and the first match wins; Object, the default, is left for any class
        // outside these tests and outside the java. packages, and such values are reflected as
        // beans.
        JsonEncodeType et = JsonEncodeType.Object;

        // 为空认定为NULL
        if (obj == null) {
            // Classing null as Normal makes the list, array and map converters pass it straight to
            // put.
            et = JsonEncodeType.Normal;
        }
        // 已经是JSON数组类型
        else if (obj instanceof JSONArray) {
            et = JsonEncodeType.Array;
        }
        // 是基本类型
        else if (isPrimitiveValue(obj)) {
            et = JsonEncodeType.Normal;
        }
        // List类型，Set等其他集合也按列表处理
        else if (obj instanceof Collection<?>) {
            et = JsonEncodeType.List;
        }
        // Map类型
        else if (obj instanceof Map<?, ?>) {
            et = JsonEncodeType.Map;
        }
        // 数组类型
        else if (obj.getClass().isArray()) {
            et = JsonEncodeType.Array;
        }
        // JDK的其他对象（如Date）不按JavaBean反射其内部字段，按其文本处理
        else if (obj.getClass().getName().startsWith("java.")) {
            // Example: a java.util.Date or java.util.UUID lands here and is put into the JSON
            // container as the object itself, leaving its rendering to org.json.
            et = JsonEncodeType.Normal;
        }

        return et;
    }

    /** 判断值是否为基本类型 */
    private static boolean isPrimitiveValue(Object value) {
        // Unlike isPlainValue, this also accepts enum constants, so they are encoded as plain
        // values instead of being reflected as beans.
        return (value instanceof String) || (value instanceof Boolean) || (value instanceof Integer)
                || (value instanceof Long) || (value instanceof Double) || (value instanceof Float)
                || (value instanceof Number) || (value instanceof Short) || (value instanceof Enum<?>)
                || (value instanceof Character) || (value instanceof Byte);
    }

    // ----------------------------------------------------------------
    // 以下是各个类型对Json对象的转换
    // ----------------------------------------------------------------
    /** 列表转换成Json列表 */
    private static JSONArray listToJsonArray(Object obj) {
        JSONArray jsonArray = null;

        try {

            // Copying into an ArrayList gives index access to any Collection, so a Set is encoded
            // in its own iteration order.
            @SuppressWarnings("unchecked")
            List<Object> list = new ArrayList<Object>((Collection<Object>) obj);
            jsonArray = new JSONArray();

            // Object转换JSONArray
            for (int i = 0, len = list.size(); i < len; i++) {

                try {
                Object value = list.get(i);
                JsonEncodeType et = getEncodeType(value);

                // 普通数据
                if (JsonEncodeType.Normal == et) {
                    jsonArray.put(i, value);
                }
                // List数据
                else if (JsonEncodeType.List == et) {
                    jsonArray.put(i, listToJsonArray(value));
                }
                // Array数据
                else if (JsonEncodeType.Array == et) {
                    jsonArray.put(i, arrayToJsonArray(value));
                }
                // Map数据
                else if (JsonEncodeType.Map == et) {
                    jsonArray.put(i, mapToJsonObject(value));
                }
                // JavaBean对象,其他类型的Object也当作JavaBean处理
                else {
                    jsonArray.put(i, beanToJsonObject(value));
                }
                } catch (RuntimeException e) {
                    // The failing element is logged and the loop moves on, leaving its index
                    // unfilled; when a later index is put, org.json pads the gap with null, so the
                    // other elements keep their original positions.
                    Logger.error(e);
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        } catch (Throwable e) {
            // 忽略其他异常
        }

        return jsonArray;
    }

    /** 数组对象转换成Json列表 */
    private static JSONArray arrayToJsonArray(Object arrayObj) {

        // An existing JSONArray is returned as the same instance, not copied.
        if (arrayObj instanceof JSONArray) {
            return (JSONArray) arrayObj;
        }
        JSONArray jsonArray = new JSONArray();
        // Anything that is neither a JSONArray nor a Java array yields an empty JSONArray.
        if (arrayObj.getClass().isArray()) {

            for (int i = 0, length = Array.getLength(arrayObj); i < length; i++) {
                try {
                    // Array.get boxes primitive elements, so an int[] {1,2} yields Integer values
                    // that are classified Normal and give [1,2].
                    Object value = Array.get(arrayObj, i);
                    JsonEncodeType et = getEncodeType(value);

                    // 普通数据
                    if (JsonEncodeType.Normal == et) {
                        jsonArray.put(i, value);
                    }
                    // List数据
                    else if (JsonEncodeType.List == et) {
                        jsonArray.put(i, listToJsonArray(value));
                    }
                    // Array数据
                    else if (JsonEncodeType.Array == et) {
                        jsonArray.put(i, arrayToJsonArray(value));
                    }
                    // Map数据
                    else if (JsonEncodeType.Map == et) {
                        jsonArray.put(i, mapToJsonObject(value));
                    }
                    // JavaBean对象,其他类型的Object也当作JavaBean处理
                    else {
                        jsonArray.put(i, beanToJsonObject(value));
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }

        return jsonArray;
    }

    /** Map对象转换成JsonObject对象 */
    @SuppressWarnings("unchecked")
    private static JSONObject mapToJsonObject(Object obj) {

        JSONObject jsonObject = new JSONObject();
        Map<Object, Object> map = (Map<Object, Object>) obj;
        try {
            Set<Object> keys = (Set<Object>) map.keySet();
            // Keys go through String.valueOf, so the keys Integer 1 and String "1" map to the same
            // field, and whichever comes later in iteration overwrites the other; a null key
            // becomes "null".
            for (Object key : keys) {
                Object value = map.get(key);
                JsonEncodeType et = getEncodeType(value);

                // key按String类型处理
                String fieldName = String.valueOf(key);
                // 普通数据
                if (JsonEncodeType.Normal == et) {
                    // In org.json, putting a null value removes the key, so map entries with null
                    // values are absent from the output.
                    jsonObject.put(fieldName, value);
                }
                // List数据
                else if (JsonEncodeType.List == et) {
                    jsonObject.put(fieldName, listToJsonArray(value));
                }
                // Array数据
                else if (JsonEncodeType.Array == et) {
                    jsonObject.put(fieldName, arrayToJsonArray(value));
                }
                // Map数据
                else if (JsonEncodeType.Map == et) {
                    jsonObject.put(fieldName, mapToJsonObject(value));
                }
                // JavaBean对象
                else {
                    jsonObject.put(fieldName, beanToJsonObject(value));
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the object is returned with only the fields added
            // before it.
            Logger.error(e.getCause());
        }

        return jsonObject;
    }

    /** Bean对象转成JsonObject对象 */
    private static JSONObject beanToJsonObject(Object obj) {
        JSONObject jsonObject = new JSONObject();
        if (obj != null) {

            // 获取所有Java bean属性
            Class<?> objClass = obj.getClass();
            // getDeclaredFields returns only the fields this class declares, static and private
            // ones included, so fields inherited from a superclass are not encoded.
            Field[] fields = objClass.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {

                Field field = fields[i];
                // 允许操作private变量
                field.setAccessible(true);
                String fieldName = field.getName();

                try {
                    Object value = field.get(obj);
                    JsonEncodeType et = getEncodeType(value);

                    // 简单类型，及按文本处理的JDK对象
                    if (value != null && JsonEncodeType.Normal == et) {
                        jsonObject.put(fieldName, value);
                    }
                    // List数据
                    else if (JsonEncodeType.List == et) {
                        jsonObject.put(fieldName, listToJsonArray(value));
                    }
                    // Array数据
                    else if (JsonEncodeType.Array == et) {
                        jsonObject.put(fieldName, arrayToJsonArray(value));
                    }
                    // Map数据
                    else if (JsonEncodeType.Map == et) {
                        jsonObject.put(fieldName, mapToJsonObject(value));
                    }
                    // JavaBean对象
                    else {
                        // A null field also reaches this branch, because the first branch requires
                        // a non-null value; beanToJsonObject(null) returns an empty object, so a
                        // null field is written as {}.
                        jsonObject.put(fieldName, beanToJsonObject(value));
                    }

                } catch (IllegalArgumentException e) {
                    // Errors are handled per field: the failing field is skipped and the remaining
                    // fields are still encoded.
                    Logger.error(e.getCause());
                } catch (IllegalAccessException e) {
                    Logger.error(e.getCause());
                } catch (JSONException e) {
                    Logger.error(e.getCause());
                }
            }
        }

        return jsonObject;
    }
}
