/*
 * Posts a registration JSON string to a fixed HTTP endpoint as a URL-encoded jsonData form field
 * and returns true only on HTTP 200. The request is set up the same way as in LogPoster, but
 * results are reported through Logger2: the payload and response code at debug level, and
 * exceptions as errors.
 */
package ri.chinaunicom.com.deviceinfolib.util;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@Instrumented
public class RegisterPoster {
    private static final byte[] endpointUrl = {'h', 't', 't', 'p', ':', '/', '/', '2', '0', '3', '.', '0', '.', '1', '1', '3', '.', '1', '0', ':', '8', '0', '8', '0', '/', 'r', 'e', 'g', 'i', 's', 't', 'e', 'r', 'S', 'e', 'r', 'v', 'i', 'c', 'e', '/', 'w', 'e', 'b', '/', 'g', 'e', 't', 'R', 'e', 'g', 'i', 's', 't', 'e', 'r'};
    private HttpURLConnection connection = null;

    public void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean postRegister(String jsonString) {
        // The full payload reaches logcat only when SdkConfig.debugEnabled is on.
        Logger2.logDebug("HttpHelper", "jsonString:" + jsonString);
        try {
            URL url = new URL(new String(endpointUrl));
            // Overwritten on every call and released in the finally block, so one instance should
            // not post from two threads at once.
            connection = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            OutputStream out = connection.getOutputStream();
            // URLEncoder applies form encoding, so each space in the payload is sent as + and each
            // quote as %22.
            out.write(("jsonData=" + URLEncoder.encode(jsonString, "UTF-8")).getBytes("UTF-8"));
            out.flush();
            out.close();
            int responseCode = connection.getResponseCode();
            Logger2.logDebug("HttpHelper", "server responseCode-->" + String.valueOf(responseCode));
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // With Logger2.remoteLogEnabled set, this error is also posted through LogPoster
            // before false is returned.
            Logger2.logError("HttpHelper", e.getMessage());
            return false;
        } finally {
            // Runs on every path, after the status has been read on success, so the connection is
            // disconnected whether the post succeeds or fails.
            closeConnection();
        }
    }
}
