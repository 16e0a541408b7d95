/*
 * Sends one log text to a fixed HTTP endpoint as a URL-encoded form field in a POST request, and
 * reports whether the server answered 200. The connection is kept in an instance field so that
 * closeConnection, which postLog calls in its finally block, can disconnect it.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import android.util.Log;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@Instrumented
public class LogPoster {
    /**
     * Kept as a byte array and turned into a String with the platform default charset on each
     * post.
     */
    private static final byte[] endpointUrl = {'h', 't', 't', 'p', ':', '/', '/', '2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '1', '0', ':', '8', '0', '8', '0', '/', 'r', 'e', 'g', 'i', 's', 't', 'e', 'r', 'S', 'e', 'r', 'v', 'i', 'c', 'e', '/', 'w', 'e', 'b', '/', 'g', 'e', 't', 'R', 'e', 'g', 'i', 's', 't', 'e', 'r', 'L', 'o', 'g'};
    private HttpURLConnection connection = null;

    public void closeConnection() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    public boolean postLog(String jsonString) {
        try {
            URL url = new URL(new String(endpointUrl));
            // The field is overwritten on every call, so one instance should not post from two
            // threads at once.
            this.connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            this.connection.setConnectTimeout(10000);
            this.connection.setReadTimeout(15000);
            this.connection.setRequestMethod("POST");
            this.connection.setDoOutput(true);
            this.connection.setDoInput(true);
            this.connection.setUseCaches(false);
            OutputStream out = this.connection.getOutputStream();
            // The body is jsonData= followed by the UTF-8 URL encoding of the text; {"a":1} is
            // sent as jsonData=%7B%22a%22%3A1%7D.
            out.write(new StringBuilder(String.valueOf("jsonData=")).append(URLEncoder.encode(jsonString, "UTF-8")).toString().getBytes("UTF-8"));
            out.flush();
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure. Reading the
            // status waits for the response within the 15-second read timeout.
            return this.connection.getResponseCode() == 200;
        } catch (Exception e) {
            // Errors go to logcat directly rather than through Logger2, so a failed upload does
            // not start another upload.
            Log.e("LogPostHelper", e.getMessage());
            return false;
        } finally {
            closeConnection();
        }
    }
}
