/*
 * Sends HTTP and HTTPS requests through Apache HttpClient and returns the response body, and also
 * downloads files and bitmaps. Each request method builds a new client with `getHttpClient`
 * (plain) or `getNewHttpClient` (http and https schemes), adds headers, a query string or a body,
 * and executes it through `HttpInstrumentation`. It then reads the whole body with `getResponse`
 * before checking the status code. Results are reported in-band: the body on 200, null on other
 * statuses or unexpected errors, and a timeout marker string on timeouts. No client, connection or
 * buffer is shared between calls; only the constants are shared.
 */
package com.misavel.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.welvilio.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import timber.log.Timber;

/**
 * http 请求工具类
 */
@Instrumented
public class UtilHttp {
	static final String TAG = "UtilHttp";
	// 1.请求超时时间
    private static final int REQUEST_TIMEOUT = 10*1000;//设置请求超时10秒钟  
    // 2.SO_TIMEOUT:设置等待数据超时时间10秒钟  
    private static final int SO_TIMEOUT = 10 * 1000;  
    public final static String HTTP_STR = "http://";
	public static final String HTTPS_STR = "https://";
	/**
	 * Returned by the GET and form-POST helpers when a timeout exception is caught, so callers
	 * must compare against it before parsing the result as a body; the JSON and HTTPS helpers
	 * return exception class names instead.
	 */
	public static final String TIME_OUT_STR = "timeout";
    
	/**
	 * Upper bounds used by `getHttpBitmap` when `needScale` is true: an image wider than 240 or
	 * taller than 320 pixels is shrunk so that neither side exceeds these limits.
	 */
	private static final int IMAGE_WIDTH = 240;
	
	private static final int IMAGE_HEIGHT = 320;
	
    public static final int ERROR_EXCEPTION = 1;
    /**
     * Stored in `ResponseData.StatusData` on a timeout; 0 can never be a real HTTP status, so it
     * cannot collide with a server response.
     */
    public static final int TIME_OUT = 0;
    
    /**
     * Builds a fresh client for plain requests, with a 10 second connect timeout and a 10 second
     * wait for data; every request helper calls this per request, so no connections are pooled
     * across calls.
     */
    public static HttpClient getHttpClient(){  
        HttpParams httpParams = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);  
        return new DefaultHttpClient(httpParams);
    }  
	/**
	 * Result holder for the string-body `executePost`, carrying the status code and body together
	 * so that non-200 responses still expose their content.
	 */
	public static class ResponseData
	{
		public int StatusData;
		public String MsgData;
		public String SuccessXml;
		
		public ResponseData()
		{
			init();
		}
		
		public void init()
		{
			// 111 is a sentinel meaning "no response and no timeout": it survives only when a
			// non-timeout exception aborts the request, because a completed request overwrites it
			// with the real status and a timeout sets `TIME_OUT`.
			StatusData = 111;
			MsgData = "";
			SuccessXml = "";
		}
	}
	/**
     * 执行具体的get 请求,将所有的参数连接到url 中
     * 
     * @param url
     * @param headers
     * @return
     */
    public static String executeGet(String url, List<BasicHeader> headers) {
        // Sends a GET whose query string is built from the header list's names and values, not
        // from real HTTP headers. It returns the body on 200, null on any other status or error,
        // and `TIME_OUT_STR` on any of the three timeout exceptions.
        try {
            StringBuffer sb = new StringBuffer();
             String urlStr = url;
             HttpClient client = getHttpClient();  
            // Names and values are concatenated exactly as given. For example, url "u" with pairs
            // (a,1) and (b,2) becomes "u?a=1&b=2&", with a trailing "&". An empty or null list
            // leaves the URL unchanged.
            if (null != headers && headers.size() > 0) {
                urlStr = urlStr + "?";

                for (BasicHeader nvp : headers) {
                    urlStr = urlStr + nvp.getName() + "=" + nvp.getValue()
                            + "&";
                }
            }
            
            HttpGet httpGet = new HttpGet(urlStr);

            HttpResponse response;
            // `client` is declared as `HttpClient` and is never null here, so this test is always
            // false and the request always goes through `HttpInstrumentation.execute`.
            if (!(client instanceof HttpClient))
            	response = client.execute(httpGet);
            else
            	response = HttpInstrumentation.execute(client, httpGet);
            // The body is consumed and its stream closed before the status is inspected, so even a
            // non-200 response is fully read.
            getResponse(sb, response);
            Timber.i("executeGet url = " + urlStr +"  StatusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            	return sb.toString();
            }else{
            	 return null;
            }
           
        }
        catch (TimeoutException e) {  
			// The three timeout catches must precede the generic `Exception` catch; otherwise they
			// would be unreachable and timeouts would be reported as null.
			Timber.i("executeGet TimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executeGet SocketTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executeGet ConnectTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (Exception e) {
        	// Any other failure, such as an unresolvable host, an IO error or an illegal URL, is
        	// logged and mapped to null, the same value a non-200 status yields.
        	Timber.i("executeGet Exception.." + e.toString());
        	return null;
        }
    }
    /**
     * 执行具体的get 请求，带头部
     * 
     * @param url
     * @param headers
     * @return
     */
    public static String executeHeaderGet(String url, Map<String, String> headers) {
        // Sends a GET with each map entry added as a real request header. A null map sends no
        // extra headers, and the results follow the same body, null and `TIME_OUT_STR` rules as
        // `executeGet`.
        try {
            StringBuffer sb = new StringBuffer();
             HttpClient client = getHttpClient();

            HttpGet httpGet = new HttpGet(url);
            if (headers != null) {
            	Set<String> key = headers.keySet();
                // `addHeader` appends rather than replaces, but map keys are unique, so each name
                // is added once.
                for (Iterator<String> i = key.iterator(); i.hasNext();) {
                    String name = i.next();//参数名
                    String value = headers.get(name);//参数值
                    httpGet.addHeader(name, value);
                }
            }
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpGet);
            else
            	response = HttpInstrumentation.execute(client, httpGet);
            getResponse(sb, response);
            Timber.i("executeGet header url = " + url +"  StatusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
        } 
        catch (TimeoutException e) {  
			Timber.i("executeHeaderGet TimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executeHeaderGet SocketTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executeHeaderGet ConnectTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (Exception e) {
    		Timber.i("executeHeaderGet Exception.." + e.toString());
    		return null;
        }
    }
    
    /**
     * 执行具体的get 请求,get 会将所有的参数连接到url 中，不带头部
     * 
     * @param url
     * @param params
     * @return
     */
    public static String executeGetNameValuePair(String url, List<BasicNameValuePair> params) {
        // Same query-string GET as `executeGet`, but taking name-value pairs; the URL is built the
        // same way, including the trailing "&".
        try {
             StringBuffer sb = new StringBuffer();
             HttpClient client = getHttpClient(); 

            String urlStr = url;
            if (null != params && params.size() > 0) {
                urlStr = urlStr + "?";

                for (final BasicNameValuePair nvp : params) {
                	urlStr = urlStr + nvp.getName() + "=" + nvp.getValue()
                            + "&";
                }
            }

            HttpGet httpGet = new HttpGet(urlStr);

            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpGet);
            else
            	response = HttpInstrumentation.execute(client, httpGet);
            getResponse(sb, response);
            Timber.i("executeGet url = " + urlStr +"  StatusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            	return sb.toString();
            }else{
             return null;
            }
           
        } 
        catch (TimeoutException e) {  
			Timber.i("executeGetNameValuePair TimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executeGetNameValuePair SocketTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executeGetNameValuePair ConnectTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (Exception e) {
        	Timber.i("executeGetNameValuePair Exception.." + e.toString());
        	 return null;
        }
    }
    
    /**
     * 执行具体的https get 请求,get 会将所有的参数连接到url 中，不带头部
     * 
     * @param url
     * @param params
     * @return
     */
    public static String executeGetHttpsNameValuePair(String url, List<BasicNameValuePair> params) {
        try {
             StringBuffer sb = new StringBuffer();
             HttpClient client = getNewHttpClient(); 

            String urlStr = url;
            if (null != params && params.size() > 0) {
                urlStr = urlStr + "?";

                for (final BasicNameValuePair nvp : params) {
                	urlStr = urlStr + nvp.getName() + "=" + nvp.getValue()
                            + "&";
                }
            }

            HttpGet httpGet = new HttpGet(urlStr);
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpGet);
            else
            	response = HttpInstrumentation.execute(client, httpGet);
            getResponse(sb, response);
            Timber.i("executeGet url = " + urlStr +"  StatusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            	return sb.toString();
            }else{
             return null;
            }
           
        } 
        catch (TimeoutException e) {  
			Timber.i("executeGetNameValuePair TimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executeGetNameValuePair SocketTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executeGetNameValuePair ConnectTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (Exception e) {
        	Timber.i("executeGetNameValuePair Exception.." + e.toString());
        	 return null;
        }
    }
    
    /**
     * 执行具体的post 请求,不带头部
     * 
     * @param url
     * @param params
     * @return
     */
    public static String executePost(String url, List<BasicNameValuePair> params) {
        // Posts the pairs as an application/x-www-form-urlencoded body encoded in UTF-8, and
        // returns the body on 200, null on other statuses or errors, and `TIME_OUT_STR` on
        // timeouts.
        try {
            StringBuffer sb = new StringBuffer();
             HttpClient client = getHttpClient();

            HttpPost httpPost = new HttpPost(url);
            // The form entity percent-encodes names and values, unlike the GET helpers, which
            // paste them into the URL raw.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executePost url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
            
        }
        catch (TimeoutException e) {  
			Timber.i("executePost TimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executePost SocketTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executePost ConnectTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (Exception e) {
  		    Timber.i("executePost Exception.." + e.toString());
            return null;
        }
    }
    
    /**
     * 执行具体的post 请求, 带头部
     * 
     * @param url
     * @param params
     * @param headers
     * @return
     */
    public static String executeHeaderPost(String url, List<BasicNameValuePair> params,  Map<String, String> headers) {
        // Form POST like `executePost`, plus one request header per map entry. Headers are
        // attached before the entity is set, and a null map adds none.
        try {
            StringBuffer sb = new StringBuffer();
             HttpClient client = getHttpClient();

            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
            	Set<String> key = headers.keySet();
                for (Iterator<String> i = key.iterator(); i.hasNext();) {
                    String name = i.next();//参数名
                    String value = headers.get(name);//参数值
                    httpPost.addHeader(name, value);
                }
            }
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executePost url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
           
        } 
        catch (TimeoutException e) {  
			Timber.i("executeHeaderPost TimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executeHeaderPost SocketTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executeHeaderPost ConnectTimeoutException..");
			return TIME_OUT_STR;
		} 
        catch (Exception e) {
			Timber.i("executeHeaderPost Exception.." + e.toString());
			return null;
        }
    }
    /**
     * 执行具体的post 请求,直接post 字符串数据，返回状态码和响应内容
     * 
     * @param url
     * @param dataList
     * @return
     */
    public static ResponseData executePost(String url, String dataList) {
    	// Posts the raw string as a UTF-8 body and, unlike the other helpers, reports the status
    	// separately from the body, so non-200 responses still return their content. On a timeout,
    	// `MsgData` stays "" and `StatusData` becomes 0; on other errors, `StatusData` stays 111.
    	ResponseData respData = new ResponseData();
        try {
            StringBuffer sb = new StringBuffer();
             HttpClient client = getHttpClient();
             
            HttpPost httpPost = new HttpPost(url);
            StringEntity entity = new StringEntity(dataList, HTTP.UTF_8);
            httpPost.setEntity(entity);

            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executePost url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            // Both fields are set only after the body is read in full, so a failure while reading
            // leaves the defaults from `init` in place.
            respData.MsgData = sb.toString();
            respData.StatusData = response.getStatusLine().getStatusCode();
           
        } catch (TimeoutException e) {  
			Timber.i("executePost String dataList TimeoutException..");
			// The catch blocks only adjust the status, and control falls through to the single
			// return below.
			respData.StatusData = TIME_OUT;
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executePost String dataList SocketTimeoutException..");
			respData.StatusData = TIME_OUT;
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executePost String dataList ConnectTimeoutException..");
			respData.StatusData = TIME_OUT;
		} 
        catch (Exception e) {
  		    // `StatusData` is left at its initial 111, which tells the caller that the request
  		    // failed without a timeout.
  		    Timber.i("executePost String dataList Exception.." + e.toString());
        }
        
        return respData;
    }
    /**
     * 直接post json数据
     * 
     * @param url
     * @param data
     * @param headers
     */
    public static String executejson(String url, String data, Map<String, String> headers) {
		// Posts `data` as a UTF-8 JSON body with optional headers. It returns the body on 200 and
		// null on other statuses or generic errors. On a timeout it returns the simple name of the
		// caught exception, such as "SocketTimeoutException", rather than `TIME_OUT_STR`.
		String strResult = "";
    	try {
			StringBuffer sb = new StringBuffer();
			HttpClient client = getHttpClient(); 
            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
            	Set<String> key = headers.keySet();
                for (Iterator<String> i = key.iterator(); i.hasNext();) {
                    String name = i.next();//参数名
                    String value = headers.get(name);//参数值
                    httpPost.addHeader(name, value);
                }
            }
            StringEntity entity = new StringEntity(data, "utf-8");
            // Setting the content type on the entity makes the client send "Content-Type:
            // application/json". A header of the same name in the map would be added alongside it
            // rather than replace it.
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executejson url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
           
        } catch (TimeoutException e) {  
			Timber.i("executejson TimeoutException..");
			// The timeout catches store a marker here instead of returning, and the return after
			// the try hands it back.
			strResult = "TimeoutException";
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executejson SocketTimeoutException..");
			strResult = "SocketTimeoutException";
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executejson ConnectTimeoutException..");
			strResult = "ConnectTimeoutException";
		} 
        catch (Exception e) {
   		    Timber.i("executejson Exception.." + e.toString());
   		    return null;
        }
    	// Reached only through one of the three timeout catches, because the try block and the
    	// generic catch return directly.
    	return strResult;
    }
    /**
     * 直接post json数据
     * 
     * @param url
     * @param data
     * @param headers
     */
    public static String executejsonByComment(String url, String data, Map<String, String> headers) {
		// Behaves the same as `executejson`: a JSON POST over plain `getHttpClient` with the same
		// return values and log text.
		String strResult = "";
    	try {
			StringBuffer sb = new StringBuffer();
			
			HttpClient client = getHttpClient(); 
			
            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
            	Set<String> key = headers.keySet();
                for (Iterator<String> i = key.iterator(); i.hasNext();) {
                    String name = i.next();//参数名
                    String value = headers.get(name);//参数值
                    httpPost.addHeader(name, value);
                }
            }
            StringEntity entity = new StringEntity(data, "utf-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executejson url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
           
        } catch (TimeoutException e) {  
			Timber.i("executejson TimeoutException..");
			strResult = "TimeoutException";
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executejson SocketTimeoutException..");
			strResult = "SocketTimeoutException";
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executejson ConnectTimeoutException..");
			strResult = "ConnectTimeoutException";
		} 
        catch (Exception e) {
   		    Timber.i("executejson Exception.." + e.toString());
   		    return null;
        }
    	return strResult;
    }
    /**
     * https post json数据
     * 
     * @param url
     * @param data
     * @param headers
     */
    public static String executejsonHttps(String url, String data, Map<String, String> headers) {
		// JSON POST like `executejson`, but built on `getNewHttpClient` so https URLs use the
		// registered SSL scheme on port 443.
		String strResult = "";
    	try {
			StringBuffer sb = new StringBuffer();
			// Plain http URLs also work with this client, because `getNewHttpClient` registers the
			// http scheme on port 80 as well.
			HttpClient client = getNewHttpClient(); 
			
            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
            	Set<String> key = headers.keySet();
                for (Iterator<String> i = key.iterator(); i.hasNext();) {
                    String name = i.next();//参数名
                    String value = headers.get(name);//参数值
                    httpPost.addHeader(name, value);
                }
            }
            StringEntity entity = new StringEntity(data, "utf-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executejson url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
           
        } catch (TimeoutException e) {  
			Timber.i("executejson TimeoutException..");
			strResult = "TimeoutException";
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executejson SocketTimeoutException..");
			strResult = "SocketTimeoutException";
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executejson ConnectTimeoutException..");
			strResult = "ConnectTimeoutException";
		} 
        catch (Exception e) {
   		    Timber.i("executejson Exception.." + e.toString());
   		    return null;
        }
    	return strResult;
    }
    /**
     * https post
     * 
     * @param url
     * @param headers
     */
    public static String executeHttps(String url, Map<String, String> headers) {
		// Sends a POST with only the given headers and no entity. It uses the https-capable client
		// and the same return values as `executejsonHttps`.
		String strResult = "";
    	try {
			StringBuffer sb = new StringBuffer();
			HttpClient client = getNewHttpClient(); 
			
            HttpPost httpPost = new HttpPost(url);
            if (headers != null) {
            	Set<String> key = headers.keySet();
                for (Iterator<String> i = key.iterator(); i.hasNext();) {
                    String name = i.next();//参数名
                    String value = headers.get(name);//参数值
                    httpPost.addHeader(name, value);
                }
            }
           
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpPost);
            else
            	response = HttpInstrumentation.execute(client, httpPost);
            getResponse(sb, response);
            Timber.i("executejson url = " + url +  "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
           
        } catch (TimeoutException e) {  
			Timber.i("executejson TimeoutException..");
			strResult = "TimeoutException";
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executejson SocketTimeoutException..");
			strResult = "SocketTimeoutException";
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executejson ConnectTimeoutException..");
			strResult = "ConnectTimeoutException";
		} 
        catch (Exception e) {
   		    Timber.i("executejson Exception.." + e.toString());   
   		    return null;
        }
    	return strResult;
    }
    /**
     * https get
     * 
     * @param url
     */
    public static String executeHttpsGet(String url) {
		// GET over the https-capable client with no headers or parameters. It returns the body on
		// 200, null otherwise, or the timeout exception's simple name.
		String strResult = "";
    	try {
			StringBuffer sb = new StringBuffer();
			HttpClient client = getNewHttpClient(); 
 		   
			HttpGet httpGet = new HttpGet(url);
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpGet);
            else
            	response = HttpInstrumentation.execute(client, httpGet);
            getResponse(sb, response);
            // Unlike the other helpers, the URL is not logged, only the status.
            Timber.i("executeHttpsGet " +		 "StatusCode:"+	 response.getStatusLine().getStatusCode());	
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            	return sb.toString();
            else
            	return null;
          
          
        } catch (TimeoutException e) {  
			Timber.i("executejson TimeoutException..");
			strResult = "TimeoutException";
		} 
        catch (SocketTimeoutException e) {  
			Timber.i("executejson SocketTimeoutException..");
			strResult = "SocketTimeoutException";
		} 
        catch (ConnectTimeoutException e) {  
			Timber.i("executejson ConnectTimeoutException..");
			strResult = "ConnectTimeoutException";
		} 
        catch (Exception e) {
   		    Timber.i("executejson Exception.." + e.toString());   
   		    return null;
        }
    	return strResult;
    }
    
    /**
     * Builds a client whose scheme registry maps "http" to port 80 and "https" to port 443 with
     * the default SSL socket factory. The connections are managed by a thread-safe pool, and the
     * timeouts are the same as in `getHttpClient`, with HTTP/1.1 and UTF-8 set as protocol
     * defaults.
     */
    public static HttpClient getNewHttpClient(){ 
        HttpParams httpParameters = new BasicHttpParams();  
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);  
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT); 
        DefaultHttpClient httpClient = null;
        try {
			// The default factory performs the library's standard certificate and hostname checks;
			// no custom trust store is installed here.
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
			
			//注册http和https请求
			SchemeRegistry sr = new SchemeRegistry();
			// A URL whose scheme is not registered here makes the request fail with an exception,
			// which the callers turn into null.
			sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			sr.register(new Scheme("https", sf, 443));
			//使用ThreadSafeClientConnManager管理请求，支持并发
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, sr); 
			// The pool belongs to this one client, and since callers create a new client per
			// request, the pooling never spans calls.
			httpClient = new DefaultHttpClient(ccm, httpParameters);
			
		} catch (Exception e) {
			Timber.i("e " + e.toString());
			// If building the registry or pool throws, the method falls back to a default client
			// with the same parameters, so it never returns null.
			httpClient = new DefaultHttpClient(httpParameters);
		}
		return httpClient;
    }
    /**
     * 下载文件并按行写入本地文件
     * 
     * @param url
     * @param localFile
     */
    public static boolean execute(String url, File localFile) {
		// Downloads the URL as UTF-8 text into `localFile`, using shorter 5 second connect and
		// read timeouts. It returns true only when the status is 200 and every line was written,
		// and false on any other status or exception.
		boolean flag = false;
    	try {
			BasicHttpParams httpParameters = new BasicHttpParams();  
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);  
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);  
			
			HttpClient client = new DefaultHttpClient(httpParameters); 
 		   
			HttpGet httpGet = new HttpGet(url);
            HttpResponse response;
            if (!(client instanceof HttpClient))
            	response = client.execute(httpGet);
            else
            	response = HttpInstrumentation.execute(client, httpGet);
            
			// On a non-200 status the file is left untouched, and control falls through to return
			// false.
			if (response.getStatusLine().getStatusCode() == 200) {
				// The file is only registered for deletion when the VM exits, not deleted now.
				// `createNewFile` returns false if the file already exists, and the
				// `FileOutputStream` below truncates it in either case.
				localFile.deleteOnExit();
				localFile.createNewFile();

				java.io.BufferedReader in = new java.io.BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"utf-8"));

				OutputStreamWriter out = null;
				try {
					out = new OutputStreamWriter(new FileOutputStream(
							localFile), "utf-8");
					String aLine;
					// `readLine` strips "\r\n", "\n" or "\r", and each line is rewritten with
					// "\n". For example, "a\r\nb" is saved as "a\nb\n", so line endings are
					// normalised and a final newline is always present.
					while ((aLine = in.readLine()) != null) {
						out.write(aLine);
						out.write("\n");
					}
				} finally {
					// The nested finally closes the writer even if closing the reader throws,
					// which flushes the writer's buffered output to the file.
					try {
						in.close();
					} finally {
						if (out != null)
							out.close();
					}
				}
				// A write or read exception skips this return and reaches the outer catch, which
				// leaves a partially written file and yields false.
				return true;
			}
			
          
        } catch (Exception e) {
   		    e.printStackTrace();
        }
		
		return flag;
    }
    /**
     *  getResponse 解析响应内容(utf-8)
     * 
     * @param sb
     * @param response
     */
    public static StringBuffer getResponse(StringBuffer sb, HttpResponse response) throws Exception {
	    // Reads the entity as UTF-8 and appends every line to `sb` with the line breaks removed;
	    // for example, "{\n\"a\":1\n}" becomes "{\"a\":1}". It is called with a fresh buffer by
	    // every request helper here.
	    InputStream in = response.getEntity().getContent();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
	    String line = "";
	    try {
	    // The content is read only when `sb` is empty. A non-empty buffer is returned unchanged,
	    // and the stream is still closed without being read.
	    if (sb.toString().equalsIgnoreCase("")) {
	    	while ((line = reader.readLine()) != null) {
	    		sb.append(line);
	  	    }
	    }
	    } finally {
	    	// Closing the content stream releases the connection even when reading fails; the
	    	// exception then propagates to the caller's catch blocks.
	    	in.close();
	    }
	    return sb;
	}
    
    public static StringBuffer getResponseGBK(StringBuffer sb, HttpResponse response) throws Exception {
	    // Identical to `getResponse` except that the bytes are decoded as GBK, for servers that
	    // send that charset.
	    InputStream in = response.getEntity().getContent();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "GBK"));
	    String line = "";
	    try {
	    if (sb.toString().equalsIgnoreCase("")) {
	    	while ((line = reader.readLine()) != null) {
	    		sb.append(line);
	  	    }
	    }
	    } finally {
	    	in.close();
	    }
	    return sb;
	}
    /**
     * 获取图像
     * @param error_status 非空时，首个元素带回响应码或错误码（-1 地址错误，0 下载失败）
     */
    public static Bitmap getHttpBitmap(String url, int timeout, int[] error_status, boolean needScale) {  
    	// Downloads an image with `HttpURLConnection`, applying `timeout` milliseconds to both
    	// connect and read, and optionally shrinks it to fit 240×320. `error_status[0]` starts at
    	// -1, becomes the HTTP response code once one is received, and is set to 0 if a later step
    	// throws. A null array is allowed.
    	if( null != error_status )
    		error_status[0] = -1;
    	
        URL myFileUrl =null;
        Bitmap bitmap=null;
        try {
            // A string with no known protocol or a bad format fails here, and the method returns
            // null while leaving the status at -1.
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            if( null != error_status )
        		error_status[0] = -1;
            
            Timber.i("url:"+url+" not exist!");
            return null;
        }
            
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // The connection is wrapped by `HttpInstrumentation` before any settings are applied,
            // so the timeouts and cache flag act on the wrapped connection.
            conn = (HttpURLConnection)HttpInstrumentation.openConnection(myFileUrl.openConnection());  
            conn.setConnectTimeout(timeout);  
            conn.setReadTimeout(timeout);  
            conn.setDoInput(true);  
            conn.setUseCaches(false);  
            // `getResponseCode` performs the request, so on a timeout or refused connection this
            // line throws and the status becomes 0 in the catch.
            if( null != error_status )
            	error_status[0] = conn.getResponseCode();    //响应码
            
            is = conn.getInputStream();  
            bitmap = BitmapFactoryInstrumentation.decodeStream(is);  

            // If the stream is not a decodable image, the method returns null with
            // `error_status[0]` still holding the response code, for example 200. The finally
            // block still closes the stream and disconnects.
            if (bitmap == null) {
            	return null;
            }
            
            // The image is returned unscaled when scaling is off or it already fits both limits. A
            // 200×300 image therefore comes back as is, even when `needScale` is true.
            if (!needScale || (bitmap.getWidth() <= IMAGE_WIDTH && bitmap.getHeight() <= IMAGE_HEIGHT)) {
            	Timber.i("getHttpBitmap " + " ori w = " + bitmap.getWidth() + " ori h  = " + bitmap.getHeight()); 
            	return bitmap;
			}
            
            // Each axis is scaled independently, so the aspect ratio can change. For example,
            // 480×640 gives 0.5 and 0.5 and produces 240×320, while 1000×200 gives 0.24 and 1.6,
            // which is clamped to 1 and produces 240×200.
            float scaleWidth = ((float)IMAGE_WIDTH) / bitmap.getWidth();   
            float scaleHeight = ((float)IMAGE_HEIGHT) / bitmap.getHeight();
            // Ratios above 1 are capped so an axis that already fits is never enlarged. The lower
            // bound of 0.1 only comes into play if a ratio is not positive.
            if( scaleWidth >= 1 )
            	scaleWidth = 1;
            if( scaleWidth <= 0 )
            	scaleWidth = 0.1f;
            if( scaleHeight >= 1 )
            	scaleHeight = 1;
            if( scaleHeight <= 0 )
            	scaleHeight = 0.1f;
           
            Timber.i("use scale ori w = " + bitmap.getWidth() + " ori h  = " + bitmap.getHeight() + " scaleW = " + scaleWidth + " scaleH = " + scaleHeight);
           	Matrix matrix = new Matrix();  
           	matrix.postScale(scaleWidth, scaleHeight);   

           	// `createBitmap` with the matrix returns a new scaled bitmap, with filtering enabled
           	// for smoother downsampling, and the original is then released.
           	Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);   
           	// The source bitmap is recycled only after `newbmp` exists, so its pixel memory is
           	// freed early instead of waiting for garbage collection.
           	bitmap.recycle();
           	is.close();
            is.close();
            return newbmp;
        } catch(MalformedURLException e) {
           if( null != error_status )
        	   error_status[0] = -1;
           Timber.i("url:"+url+" not exist!");
        } catch (Exception e) {
        	// Any failure after the URL parse, whether during the connect, read, decode or scale,
        	// reports 0 and returns null.
        	if( null != error_status )
            	error_status[0] = 0;
            
            Timber.e("get url:"+url+" failed!");
        } finally {
            // This finally block runs on every exit path, including the early returns, and the
            // close failure is ignored so that disconnect still runs.
            if (is != null) {
                try {
                    is.close();
                } catch (java.io.IOException e) {
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return null; 
    } 
    
}
