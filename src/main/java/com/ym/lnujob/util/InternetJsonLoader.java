/*
 * Loader that sends a Bundle's string entries as one JSON object to the fixed data endpoint. It
 * returns the parsed JSON reply, or an error-message string when the parameters are missing or the
 * request or parsing fails.
 */
package com.ym.lnujob.util;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetJsonLoader extends InternetLoader {

	private Bundle formParam;
	private final Charset utf8 = Charset.forName("utf-8");
	public InternetJsonLoader(Context context) {
		super(context);
	}

	public InternetJsonLoader(Context context,Bundle formParam) {
		super(context);
		this.formParam=formParam;
	}
	/**
	 * Copies only entries whose getString is non-null, so non-String values are left out. Returns
	 * null if building the object throws.
	 */
	private JSONObject populateJsonParam(){
		JSONObject jsonParam;
		try {
			Set<String> keyset = formParam.keySet();
			jsonParam = new JSONObject();
			for(String key : keyset){
				if(formParam.getString(key)!=null)
					jsonParam.put(key, formParam.getString(key));
			}
			return jsonParam;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object loadInBackground() {
		// A loader built without a Bundle returns an error string instead of posting.
		if (formParam == null)
			return "请求参数异常";
		JSONObject jsonParam = populateJsonParam();
		StringEntity se = null;
		try {
			System.out.println("jsonParam="+jsonParam.toString());
			// The JSON text is encoded as UTF-8 so non-ASCII values survive the trip.
			se=new StringEntity(jsonParam.toString(),"utf-8");
		} catch (java.nio.charset.UnsupportedCharsetException e2) {
			e2.printStackTrace();
			return "请求参数编码异常";
		}
		HttpPost postRequest = new HttpPost(Constants.ServerAddr);
		postRequest.setEntity(se);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
        Object resultObj=null;
		try {
			// Unlike InternetLoader, the status code is not checked and any body is parsed as
			// JSON. The connection manager is shut down on every path.
			response = httpClient.execute(postRequest);
			  String returnStr =EntityUtils.toString(response.getEntity(), "utf-8");
	          System.out.println("returStr333========="+returnStr);
	          JSONObject returnJson = new JSONObject(returnStr);    
	          resultObj=returnJson;
	          httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			httpClient.getConnectionManager().shutdown();
			e.printStackTrace();
			resultObj="网络异常";
		} catch (IOException e) {
			httpClient.getConnectionManager().shutdown();
			e.printStackTrace();
			resultObj="网络异常";
		} catch (JSONException e) {
			httpClient.getConnectionManager().shutdown();
			e.printStackTrace();
			resultObj="返回数据格式错误";
		}
        return resultObj;

	}
}
