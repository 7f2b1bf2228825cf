/*
 * Base AsyncTaskLoader for the app's network loaders. loadInBackground posts to a URL on a worker
 * thread and yields a JSONObject or an error-message string. The lifecycle overrides cache the
 * last result, so a restarted screen gets it back without a new request. Subclasses replace only
 * loadInBackground and inherit this caching. onReleaseResources is an empty hook called whenever a
 * result is dropped.
 */
package com.ym.lnujob.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetLoader extends AsyncTaskLoader<Object>{

    /**
     * Last delivered result, kept across stop and start and cleared only by onReset.
     */
    private Object data;
    private String yourPath;
    public InternetLoader(Context context){
        super(context);
    }
    public InternetLoader(Context context,String yourPath){
        super(context);
        this.yourPath=yourPath;
    }

    @Override
    public Object loadInBackground() {
        String url=yourPath;
        Object resultObj=null;
        HttpPost postRequest = new HttpPost(url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse response = null;
        postRequest.setHeader("Content-type", "text/json");
		postRequest.setHeader("Charset", "UTF-8");
		// Asking for gzip means the reply may arrive compressed, so it is unpacked by hand below.
		postRequest.setHeader("Accept-Encoding", "gzip");
        try {
            response = httpClient.execute(postRequest);
            System.out.println("loader status code====="+response.getStatusLine().getStatusCode());
            // Non-200 replies are not parsed; the result is a status message with the code
            // appended, so a 404 ends in "404".
            if(response.getStatusLine().getStatusCode()==200){
            	String returnStr;
				//读取gzip数据
				Header[] headers = response.getHeaders("Content-Encoding");  
		    	// Only the first Content-Encoding header is checked, and it must equal "gzip"
		    	// exactly. Lines are rejoined with CRLF, which the JSON parser treats as
		    	// whitespace.
		    	if (headers != null && headers.length > 0 && "gzip".equals(headers[0].getValue())) {
		    		InputStream inputStream = response.getEntity().getContent();
		    		GZIPInputStream gzin = new GZIPInputStream(inputStream);
		    		InputStreamReader isr = new InputStreamReader(gzin,"utf-8");  
		    		 
		            // 读取返回的内容  
		            BufferedReader br = new BufferedReader(isr);  
		            StringBuffer sb = new StringBuffer();  
		            String line;  
		            while ((line = br.readLine()) != null) {  
		                sb.append(line).append("\r\n");  
		            }  
		            isr.close();  
		            gzin.close();
		            returnStr = sb.toString();
				}else{
					returnStr=EntityUtils.toString(response.getEntity(), "utf-8");
				}
	            
	            JSONObject returnJson = new JSONObject(returnStr);
	            resultObj=returnJson;
			}else
				resultObj="响应状态"+response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e) {
        	System.out.println("网络异常"+e);
            e.printStackTrace();
            resultObj="网络异常";
        } catch (IOException e) {
        	System.out.println("网络异常"+e);
            e.printStackTrace();
            resultObj="网络异常";
        } catch (JSONException e) {
            e.printStackTrace();
            resultObj="网络不给力，稍后再试";
        }
        return resultObj;
    }

    @Override
    public void deliverResult(Object data){
        if(isReset()){
            if(data !=null) {
                onReleaseResources(data);
            }
            return;
        }
        Object oldData = this.data;
        this.data = data;

        if(isStarted()){
            super.deliverResult(this.data);
        }

        if( oldData != null) {
            onReleaseResources (oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached result is delivered at once. A new load starts only when there is no cache or
        // the content changed while stopped.
        if(data !=null) {
            deliverResult( data );
        }
        if( takeContentChanged() || data ==null) {
            forceLoad( );
        }
    }

    @Override
    protected void onReset( ){
        // Stopping cancels any running load; then the cache is released and cleared so the next
        // start reloads.
        super.onReset();
        onStopLoading();
        if( data != null) {
            onReleaseResources(data);
            data = null;
        }
    }

    @Override
    protected void onStopLoading( ) {
        cancelLoad();
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources( Object data) {
    }
}
