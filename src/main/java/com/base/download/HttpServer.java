/*
 * Runs a small HTTP server on the loopback address, and HttpFileHandler answers every request it
 * receives. getHttpServer lazily builds one instance, whose constructor starts a
 * RequestListenerThread. That thread binds the first free port from 5783 upward, marks itself
 * ready, then accepts connections and hands each one to a daemon WorkerThread that runs the shared
 * HttpService. getIpPort reports the address only once binding has been tried. release closes the
 * listening socket, which ends the accept loop, and clears the instance so that the next
 * getHttpServer starts a fresh server.
 */
package com.base.download;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import timber.log.Timber;

/**
 * 本地代理-文件下载 Http服务端
 */
public class HttpServer {
    private static HttpServer mInstance = null;
    private RequestListenerThread httpServer;
    /**
     * This is the first port tried; ports that fail to bind are skipped, so the actual port must
     * be read through getIpPort.
     */
    private static final int PORT = 5783;

    /**
     * 1048576 bytes (1 MiB) are hidden at the front of every served file; the value is passed to
     * the handler.
     */
    private static int READFROMPOS = 1048576; // 文件应该开始读取的位置
    private HttpServer() {
        // The listener thread starts during construction, so obtaining the instance is enough to
        // begin serving.
        start();
    }

    private void start() {
        try {
            httpServer = new RequestListenerThread(PORT);
            httpServer.start();
            Timber.i("httpserver start");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (httpServer != null) {
                httpServer.stopServer();
            }
            Timber.i("httpserver stop");
            // The instance is cleared even when httpServer is null, so getHttpServer builds a new
            // server afterwards.
            mInstance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class WorkerThread extends Thread {
        private final HttpService httpservice;
        private final HttpServerConnection conn;
        public WorkerThread(final HttpService httpservice, final HttpServerConnection conn) {
            super();
            this.httpservice = httpservice;
            this.conn = conn;
        }

        public void run() {
            BasicHttpContext context = new BasicHttpContext(null);
            while (!Thread.interrupted() && this.conn.isOpen()) {
                try {
                    this.httpservice.handleRequest(this.conn, context);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The connection is shut down after every handleRequest, so isOpen turns
                        // false and the loop ends after one request.
                        this.conn.shutdown();
                    } catch (IOException ignore) {
                    }
                }
            }
        }

    }

    /**
     * 本地代理-文件下载 Http服务端监听请求线程
     */
    class RequestListenerThread extends Thread {
        private int port;
        private HttpParams params;
        private HttpService httpService;
        private ServerSocket serversocket;
        private boolean inited = false;

        public RequestListenerThread(int port) {
            this.port = port;

            //HttpParams
            params = new BasicHttpParams();
            // Sets a 5 s socket read timeout, 8 KiB socket buffers, no stale-connection check,
            // Nagle disabled, and the Server header value.
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 5000)
                    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,
                            8 * 1024).setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER,
                            "Example Http Server");

            //HttpProcessor
            BasicHttpProcessor httpproc = new BasicHttpProcessor();
            // These interceptors fill in the Date, Server, Content-Length or Transfer-Encoding,
            // and Connection headers on each response.
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());

            //HttpRequestHandlerRegistry
            HttpRequestHandlerRegistry handlerRegistry = new HttpRequestHandlerRegistry();
            // The "*" pattern maps every request path to this single handler, so all connections
            // share its readFromPos.
            handlerRegistry.register("*", new HttpFileHandler(READFROMPOS));

            //HttpService
            httpService = new HttpService(httpproc,
                    new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());
            httpService.setParams(params);
            httpService.setHandlerResolver(handlerRegistry);
            Timber.i("new RequestListenerThread end");
        }

        public void run() {
            int p = port;
            while (p < 65536) {
                try {
                    //创建socket
                    serversocket = new ServerSocket();
                    serversocket.setReuseAddress(true);
                    serversocket.bind(new InetSocketAddress("127.0.0.1", p));
                    break;
                } catch (Exception e) {
                    try {
                        // The socket that failed to bind is closed before a new one is created for
                        // the next port.
                        serversocket.close();
                    } catch (Exception e1) {

                    }
                    e.printStackTrace();
                    p++;
                }
            }

            if (p == 65536) {
            	Timber.e("bind port error, p == 65536");
            }
            // This is set even when no port was bound; getIpPort checks it before reading the
            // socket.
            inited = true;
            Timber.i("RequestListenerThread run start, Listening on port " + serversocket.getLocalPort());

            // 接收请求
            while (!Thread.interrupted()) {
                try {
                    // accept blocks until a client connects. When stopServer closes the socket,
                    // accept throws and the break below ends the thread.
                    Socket socket = serversocket.accept();
                    Timber.i("accept socket: " + socket);
                    SWHttpServerConnection conn = new SWHttpServerConnection();
                    conn.bind(socket, params);

                    Thread t = new WorkerThread(httpService, conn);
                    // Daemon workers do not keep the process alive on their own.
                    t.setDaemon(true);
                    t.start();
                    Timber.i("RequestListenerThread run end");
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        public void stopServer() throws IOException {
            serversocket.close();
        }

    }

    /**
     * 
     * @return 本地ip:端口
     */
    public String getIpPort() {
        // Reads through the static instance and returns null until the listener has finished its
        // binding loop, for example right after getHttpServer.
        if (mInstance != null && mInstance.httpServer != null && mInstance.httpServer.inited) {
            return "127.0.0.1:" + mInstance.httpServer.serversocket.getLocalPort();
        } else {
            return null;
        }
    }

    /**
     * 
     * @return HttpServer实例
     */
    public static HttpServer getHttpServer() {
        // Creates the server on first use; later calls return it until release clears it.
        if (mInstance == null) {
            mInstance = new HttpServer();
        }
        return mInstance;
    }

}
