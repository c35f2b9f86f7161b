/*
 * Opens the Loading dialog, issues an AsyncHttpClient GET, and closes the dialog first in either
 * callback. On success it turns each array element into a HashMap, appends it to the caller's
 * rows, and binds those rows with a SimpleAdapter that maps keys to viewIds by position.
 */
package com.bravara.utils;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a list from a JSON array of objects on the server. Each object is added to rows as a map
 * of its own keys, and the given keys show in the row layout's views.
 */
public class ListLoader {

	public static void load(final Activity activity, String url, final ListView listView,
			final List<Map<String, Object>> rows, final int rowLayout, final String[] keys,
			final int[] viewIds) {
		Loading.getdialog(activity);
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Loading.dismiss();
				try {
					JSONArray ja = new JSONArray(new String(responseBody));
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Map<String, Object> row = new HashMap<String, Object>();
						for (Iterator<String> it = jo.keys(); it.hasNext();) {
							String key = it.next();
							// Every value is stored in its string form, so numbers and nested
							// objects become text and callers can cast values to String.
							row.put(key, jo.optString(key));
						}
						// Rows are appended to the list the caller passed, which is never cleared
						// here. That same list backs the adapter, so callers' click handlers can
						// index it by position.
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				listView.setAdapter(new SimpleAdapter(activity, rows, rowLayout, keys, viewIds));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// On failure no adapter is set, so the list keeps whatever it showed before.
				Loading.dismiss();
				ToastUtil.show(activity, "加载失败，请检查网络");
			}
		});
	}
}
