/*
 * Turns a JSON array of objects into a list of field-name-to-value maps, one map per element.
 */
package com.ym.lnujob.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static List<Map<String, Object>> jsonAryToList(JSONArray jsonAry) {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonAry.length(); i++) {
			try {
				// An element that is not an object is skipped and its stack trace logged, so the
				// list can be shorter than the array.
				JSONObject jo = jsonAry.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				@SuppressWarnings("unchecked")
				Iterator<String> fieldNames = jo.keys();
				while (fieldNames.hasNext()) {
					String fieldName = fieldNames.next().toString();
					Object fieldValue = jo.get(fieldName);
					row.put(fieldName, fieldValue);
				}
				resultList.add(row);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns null instead of an empty list when nothing converted, so callers must
		// null-check.
		if (resultList.size() <= 0)
			resultList = null;
		return resultList;
	}
}
