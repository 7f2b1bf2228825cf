/*
 * Loader that posts a Bundle as a multipart form. It returns the parsed JSON reply or an
 * error-message string, so callers must check the result type. Each Bundle entry becomes a part
 * according to its key and value type.
 */
package com.ym.lnujob.util;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetFormLoader extends InternetLoader {

	private Bundle formParam;
	private final Charset utf8 = Charset.forName("utf-8");
	
	public InternetFormLoader(Context context) {
		super(context);
	}

	public InternetFormLoader(Context context,Bundle formParam) {
		super(context);
		this.formParam=formParam;
	}

	@Override
	public Object loadInBackground() {
		String url=Constants.ServerAddr2;
		MultipartEntity mEntity = new MultipartEntity();  
		Set<String> keyset = formParam.keySet();
		// For each key: "url" sets the target and is not sent. File values become file parts under
		// their key. "file" is a path uploaded under the name in "cSpecFileName", or "myFile" if
		// that is absent. Anything else is sent as UTF-8 text, so "cSpecFileName" itself also goes
		// out as a text field.
		for(String key : keyset){
			if(key.equals("url"))
				url=formParam.getString(key);
			else if (formParam.get(key) instanceof File) {
				mEntity.addPart(key, new FileBody((File) formParam.get(key)));
			}else if(key.equals("file")){
				File sFile = new File(formParam.getString("file"));
				mEntity.addPart((formParam.getString("cSpecFileName")==null?"myFile":formParam.getString("cSpecFileName")), new FileBody(sFile));
			}else{
				try {
					// getString yields null for non-String values, so numbers or other types are
					// dropped.
					if(formParam.getString(key)!=null)
						mEntity.addPart(key, new StringBody(formParam.getString(key),utf8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
        Object resultObj=null;
		// A blank or empty url override skips the request and returns an error string.
		if(url!=null && !url.trim().isEmpty()){
			HttpPost postRequest = new HttpPost(url);
			postRequest.setEntity(mEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;
			try {
				// The connection manager is shut down on every path. Any status is parsed as JSON,
				// so a non-JSON page yields the format-error string.
				response = httpClient.execute(postRequest);
                String returnStr =EntityUtils.toString(response.getEntity(), "utf-8");
                System.out.println("returStr========="+returnStr);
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
		}else
			resultObj="请求地址为空或非法";
        return resultObj;
	}
}
