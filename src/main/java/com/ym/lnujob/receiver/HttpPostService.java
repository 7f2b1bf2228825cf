/*
 * Sends a JSON string as a UTF-8 POST body and returns the response text, decoded as UTF-8.
 */
package com.ym.lnujob.receiver;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 以 JSON 文本为请求体 POST 到服务器，返回响应正文
 */
public class HttpPostService {
	public static String PostJsonString(String url, String json) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, "utf-8"));
		HttpResponse response = new DefaultHttpClient().execute(post);
		// A response with no body gives an empty string rather than null, so callers can always
		// treat the result as text.
		if (response.getEntity() == null) {
			return "";
		}
		return EntityUtils.toString(response.getEntity(), "utf-8");
	}
}
