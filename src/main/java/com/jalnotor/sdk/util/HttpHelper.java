/*
 * Wraps one Apache HttpClient per instance and sends GET, form, raw-string, JSON and
 * multipart-file requests through it. Each request returns the raw HttpResponse, or null on any
 * exception. connect must run first, because it builds the client through getHttpClient; until
 * then every request method fails inside its try block and returns null. connect, disconnect and
 * every request method lock the same monitor, so one instance sends one request at a time. Reading
 * the response body is left to the caller, who can turn it into text with the static
 * getResponseString.
 */
package com.jalnotor.sdk.util;

import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

@Instrumented
public class HttpHelper {
	/**
	 * Replaced on each connect and still referenced after disconnect, so a later connect shuts its
	 * manager down again before swapping in a new client.
	 */
	private DefaultHttpClient mClient = null;
	/**
	 * Milliseconds applied to both the connect and the socket timeout when getHttpClient builds
	 * the client.
	 */
	private int timeOutMs = 10000;
	/**
	 * Monitor held by connect, disconnect and each request method, so concurrent callers on one
	 * helper queue up behind each other.
	 */
	private final Object mSyncObject = new Object();
    /**
     * When true, connect installs mRedirectHandler, which reports no redirect as requested for any
     * response, so redirect responses reach the caller unfollowed.
     */
    private boolean mRedirect;
    
    private RedirectHandler mRedirectHandler = new RedirectHandler() {          

        @Override  
        public boolean isRedirectRequested(HttpResponse response, HttpContext context) {  
            return false;  
        }  
          
        // HttpClient asks for the location only after a redirect is reported as requested, which
        // isRedirectRequested above never does.
        @Override  
        public URI getLocationURI(HttpResponse response, HttpContext context) {  
              
            return null;  
        }  
    };  
    
    public HttpHelper() {}  
      
    /**
     * Accepts only values above 1000 or exactly 0, where 0 means no timeout in HttpClient. For
     * example, 500 or -1 keep the 10000 default, while 1500 is used as given.
     */
    public HttpHelper(int timeOutMs) {  
        if (timeOutMs>1000 || timeOutMs==0) {  
            this.timeOutMs = timeOutMs;
        }
    }  
      
    /**
     * The timeout stays at the 10000 ms default with this constructor.
     */
    public HttpHelper(boolean redirect) {  
        this.mRedirect = redirect;
    }
    
    public boolean connect() {
    	synchronized (mSyncObject) {
	        boolean result = false;
	        
	        // Each call shuts down the previous client and builds a fresh one to replace it.
	        // It returns false only when building the client threw.
	        if (mClient != null) {
	            mClient.getConnectionManager().shutdown();
	        }
	        // Null here means getHttpClient caught an exception; mClient is then null, and later
	        // requests return null.
	        mClient = getHttpClient();
	        if (mClient != null) {
	        	if (this.mRedirect){
	        		mClient.setRedirectHandler(mRedirectHandler);
	        	}
	        	result = true;
	        }
	        return result;
    	}
    }

    public HttpResponse doGet(String url) {
        return doGet(url, null);
    }

    public HttpResponse doGet(String url, List<NameValuePair> args) {
		synchronized (mSyncObject) {
	        HttpResponse response = null;
	        try {
	        	
	        	if(args != null) {
	        		String completeUrl = url;
	        		
	        		for(int i=0; i<args.size(); i++) {
	        			NameValuePair pair = args.get(i);
	        			
	        			if(i == 0 && completeUrl.indexOf("?") < 0) {
	        				completeUrl += ("?" + pair.getName() + "=" + pair.getValue());
	        			} else {
	        				completeUrl += ("&" + pair.getName() + "=" + pair.getValue());
	        			}
	        		}
	        		
	        		url = completeUrl;
	        	}

	        	Timber.e("url:"+url);
	            HttpGet get = new HttpGet(url);
	            
	            // Any non-null DefaultHttpClient passes this test, so requests go through the
	            // instrumentation wrapper. A null mClient fails it, and the else branch throws a
	            // NullPointerException that the catch turns into a null return.
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, get);
	    		} else {
	    			response = mClient.execute(get);
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return null;
	        }
	        return response;
        }
    }

    /**
     * The empty string resolves to the String overload, so this posts an empty body labelled
     * form-urlencoded.
     */
    public HttpResponse doPost(String url) {
        return doPost(url, "");
    }

    public HttpResponse doPost(String url, List<BasicNameValuePair> args) {
		synchronized (mSyncObject) {
	        HttpResponse response = null;
    
	        try {
	            HttpPost post = new HttpPost(url);
	            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	            
	            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(args, "UTF-8");
	            post.setEntity(entity);
	            
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return null;
	        }
	        return response;
    	}
    }
    
    /**
     * The Cookie header is added verbatim, and contentType becomes the Content-Type header, but
     * the body is still form-encoded pairs whatever contentType names.
     */
    public HttpResponse doPost(String url, List<BasicNameValuePair> args, String cookie, String contentType) {
		synchronized (mSyncObject) {
	        HttpResponse response = null;
	        
	        try {
	            HttpPost post = new HttpPost(url);
	            post.addHeader("Cookie", cookie);
	            post.setHeader("Content-Type", contentType);
	            
	            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(args, "UTF-8");
	            post.setEntity(entity);
	            
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return null;
	        }
	        return response;
		}
    }

    /**
     * Sets no Content-Type header itself, leaving the type to what the form entity carries.
     */
    public HttpResponse doPost(String url, List<BasicNameValuePair> args, String cookie) {
		synchronized (mSyncObject) {
	        
	        HttpResponse response = null;

	        try {
	            HttpPost post = new HttpPost(url);
	            post.addHeader("Cookie", cookie);
	            
	            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(args, "UTF-8");
	            post.setEntity(entity);
	            
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return null;
	        }
	        return response;
		}
    }

    /**
     * Sends jstr verbatim as UTF-8 but labels it form-urlencoded, so the caller must already have
     * formatted it to match.
     */
    public HttpResponse doPost(String url, String jstr) {
		synchronized (mSyncObject) {
	        HttpResponse response = null;

	        try {
	            HttpPost post = new HttpPost(url);
	            post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	            StringEntity entity = new StringEntity(jstr, "UTF-8");
	            post.setEntity(entity);
	            
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return null;
	        }
	        return response;
		}
    }
    
    public HttpResponse doPostFile(String url, List<BasicNameValuePair> args, String filePath, String fieldName, String contentType) {
        synchronized (mSyncObject) {
            HttpResponse response = null;

            try {
                HttpPost post = new HttpPost(url);
                post.setHeader("Connection", "Close");

                FileBody bin = new FileBody(new File(filePath));
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.STRICT, "---------------------------21739957615047", Charset.forName("UTF-8"));

                // add file other keys
                if(TextUtils.isEmpty(fieldName)) {
                    reqEntity.addPart("file", bin);
                } else {
                    reqEntity.addPart(fieldName, bin);
                }

                if(TextUtils.isEmpty(contentType)) {
                    reqEntity.addPart("contentType", new StringBody("*/*", Charset.forName("UTF-8")));
                } else {
                    reqEntity.addPart("contentType", new StringBody(contentType, Charset.forName("UTF-8")));
                }

                // add string keys
                if(args != null) {
                    for(BasicNameValuePair pair : args) {
                        if(pair != null) {
                            StringBody body = new StringBody(pair.getValue(), Charset.forName("UTF-8"));
                            reqEntity.addPart(pair.getName(), body);
                        }
                    }
                }

                post.setEntity(reqEntity);

                if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
            } catch(Exception e) {
                e.printStackTrace();

                return null;
            }

            return response;
        }
    }

    public HttpResponse doPost(String url, JSONObject jobj) {
		synchronized (mSyncObject) {
	        HttpResponse response = null;

	        try {
	            HttpPost post = new HttpPost(url);
	            post.setHeader("Content-Type", "application/json");
	            // instanceof is true for any non-null jobj, so the instrumented toString is used.
	            // A null jobj reaches jobj.toString() and throws, which returns null.
	            StringEntity entity = new StringEntity(jobj instanceof JSONObject ? JSONObjectInstrumentation.toString(jobj) : jobj.toString(), "UTF-8");
	            post.setEntity(entity);
	            
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
	        } catch (Exception e) {
	        	// Unlike the other request methods, failures here are logged through Timber rather
	        	// than printed.
	        	Timber.i("doPost e"+e.toString());
	            return null;
	        }
	        return response;
		}
    }

    public HttpResponse doPost(String url, JSONArray jarray) {
		synchronized (mSyncObject) {
	        HttpResponse response = null;

	        try {
	            HttpPost post = new HttpPost(url);
	            post.setHeader("Content-Type", "application/json");
	            // Same choice as the JSONObject overload: a non-null array serializes through the
	            // instrumentation helper.
	            StringEntity entity = new StringEntity(jarray instanceof JSONArray ? JSONArrayInstrumentation.toString(jarray) : jarray.toString(), "UTF-8");
	            post.setEntity(entity);
	            
	            if(mClient instanceof HttpClient) {
	    			response = HttpInstrumentation.execute(mClient, post);
	    		} else {
	    			response = mClient.execute(post);
	    		}
	        } catch (Exception e) {
	        	e.printStackTrace();
	            return null;
	        }
	        return response;
		}
    }

    /**
     * Shuts the connection manager down but keeps mClient, so connect must run again before
     * further requests.
     */
    public void disconnect() {
		synchronized (mSyncObject) {
	        if (mClient != null) {
	            mClient.getConnectionManager().shutdown();
	        }
		}
    }
    
	/**
	 * Builds a client speaking HTTP/1.1 with a UTF-8 content charset and without Expect:
	 * 100-continue. It registers plain http on port 80 and https on port 443 with the
	 * browser-compatible hostname verifier. The thread-safe connection manager pools connections
	 * for the client. Any exception yields null, which connect reports as false.
	 */
	private DefaultHttpClient getHttpClient() {
		DefaultHttpClient ret = null;
		
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, false);

			//设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(params, timeOutMs);
			HttpConnectionParams.setSoTimeout(params, timeOutMs);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

			ret = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return ret;
	}

	/**
	 * Reads the body line by line and concatenates the lines; readLine strips line terminators, so
	 * a body "a\nb" comes back as "ab". Decoding uses the platform default charset rather than the
	 * charset the response declares.
	 */
	public static String getResponseString(HttpResponse httpResponse) throws IOException {
		String response = "";
		if (httpResponse != null && httpResponse.getEntity() != null) {
			InputStream isResponse = httpResponse.getEntity().getContent();
			BufferedReader readResponse = new BufferedReader(new InputStreamReader(isResponse));
			StringBuffer resultBuffer = new StringBuffer();
			String resLine = "";
			while((resLine = readResponse.readLine()) != null) {
				resultBuffer.append(resLine);
			}

			response = resultBuffer.toString();
		} else {
			// A null response or a response without a body yields "" rather than null.
			Timber.e("getResponseString: httpResponse is null. ");
		}

		return response;
	}
}
