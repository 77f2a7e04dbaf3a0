/*
 * Converts data between Android Bundles and org.json objects in both directions. Bundle to JSON
 * recurses into nested Bundles and hands every other value to JSONObject.wrap. JSON to Bundle
 * picks a typed put for each value by the simple name of its runtime class, and nested objects
 * become nested Bundles. Errors are logged, and an empty or partly filled result is returned
 * rather than thrown.
 */
package com.galnotra.sdk.ue4;

import android.os.Bundle;

import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LLHSDKJsonHelper {
    /**
     * A null bundle gives an empty object. A JSONException throws away everything collected so far
     * and returns a fresh empty object. JSONObject.wrap returns null for values it cannot convert,
     * and putting null removes the key, so such values are dropped.
     */
    public static JSONObject GetJsonObjectFromBundle(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (bundle != null) {
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    Object value = bundle.get(key);
                    jsonObject.put(key, value instanceof Bundle ? GetJsonObjectFromBundle((Bundle) value) : JSONObject.wrap(value));
                }
            }
        } catch (JSONException e) {
            LLog.e("LLHSDKUE4", "getJsonFromBundle:JSONException", e);
            return new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Never returns null; a null bundle yields "{}".
     */
    public static String getJsonStringFromBundle(Bundle bundle) {
        return GetJsonObjectFromBundle(bundle).toString();
    }

    /**
     * Text that does not parse as JSON is logged and gives an empty Bundle.
     */
    public static Bundle getBundleFromJsonString(String jsonString) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bundle = getBundleFromJsonObject(jsonObject);
        } catch (JSONException e) {
            LLog.e("LLHSDKUE4", "getBundleFromJsonString:JSONException", e);
        }
        return bundle;
    }

    /**
     * Each key's put is chosen from the value's runtime type. For example,
     * {"a":1,"b":3000000000,"c":"x"} gives putInt for a, putLong for b (too large for int), and
     * putString for c. Runtime types with no matching case are logged and left out.
     */
    public static Bundle getBundleFromJsonObject(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object Value = jsonObject.get(key);
                String ValType = Value.getClass().getSimpleName();
                switch (ValType) {
                    case "Integer":
                        bundle.putInt(key, (int) Value);
                        break;
                    case "Long":
                        bundle.putLong(key, (long) Value);
                        break;
                    case "Double":
                        bundle.putDouble(key, (double) Value);
                        break;
                    case "Float":
                        bundle.putFloat(key, (float) Value);
                        break;
                    case "Boolean":
                        bundle.putBoolean(key, (boolean) Value);
                        break;
                    case "String":
                        bundle.putString(key, (String) Value);
                        break;
                    case "JSONObject":
                        bundle.putBundle(key, getBundleFromJsonObject((JSONObject) Value));
                        break;
                    // The list type is taken from the first element alone, and an empty array is
                    // left out. For [1,"x"] the first element makes it an Integer list, getInt
                    // then fails on "x", and the JSONException ends the whole conversion.
                    case "JSONArray":
                        JSONArray jsonArray = (JSONArray) Value;
                        if (jsonArray.opt(0) == null) {
                            break;
                        }
                        String ArrayElementType = jsonArray.opt(0).getClass()
                                .getSimpleName();
                        switch (ArrayElementType) {
                            case "Integer":
                                ArrayList<Integer> intArray = new ArrayList<Integer>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    intArray.add(jsonArray.getInt(i));
                                }
                                bundle.putIntegerArrayList(key, intArray);
                                break;
                            // getString turns non-string elements into text, so ["a",1] becomes
                            // the list "a", "1".
                            case "String":
                                ArrayList<String> strArray = new ArrayList<String>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    strArray.add(jsonArray.getString(i));
                                }
                                bundle.putStringArrayList(key, strArray);
                                break;
                            default:
                                LLog.e("LLHSDKUE4","getBundleFromJsonObject Array Element Type Not Supported! ArrayElementType = " + ArrayElementType + " Key = " + key);
                                break;
                        }
                        break;
                    default:
                        LLog.e("LLHSDKUE4","getBundleFromJsonObject Value Type Not Supported! ValueType = " + ValType + " Key = " + key);
                        break;

                }
            }
        } catch (JSONException e) {
            LLog.e("LLHSDKUE4", "getBundleFromJsonObject:JSONException", e);
        }
        return bundle;
    }
}
