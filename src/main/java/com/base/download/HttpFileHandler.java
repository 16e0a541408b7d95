/*
 * Serves files from device storage to local HTTP clients, treating the first readFromPos bytes of
 * every file as absent so that clients see only what follows. handle checks the method and path,
 * URL-decodes the path and drops any query string. It then answers 404 for a missing file, or 403
 * for an unreadable file, a directory or anything outside the app's .download folder. Otherwise it
 * streams the requested byte range. Range offsets in requests and in the Content-Range reply are
 * relative to readFromPos, while the positions used for reading are absolute. An exception while
 * handling turns into a bare 500.
 */
package com.base.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

import timber.log.Timber;

/**
 * 本地代理-文件下载 处理url请求
 */
class HttpFileHandler implements HttpRequestHandler {
    /**
     * Number of leading bytes hidden from clients. Each absolute read position is this value plus
     * a client offset, and the total length reported to clients is the file length minus this
     * value.
     */
    private int mReadFromPos = 0;

    public HttpFileHandler(int readFromPos) {
        mReadFromPos = readFromPos;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
        Timber.i("handle: " + request.toString());

        try {
            // Upper-casing with the English locale keeps the comparison independent of the
            // device's default locale.
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            // Only GET, HEAD and POST pass. Any other method gets 400 with an HTML body naming the
            // method, which is HTML-escaped before it is echoed into the page.
            if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
            	Timber.e(method + " method is not supported");
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("<html><body><h1>");
                        writer.write("method ");
                        writer.write(TextUtils.htmlEncode(method));
                        writer.write(" is not supported");
                        writer.write("</h1></body></html>");
                        writer.flush();
                    }

                });
                body.setContentType("text/html; charset=UTF-8");
                response.setEntity(body);
                return;
            }
            
            final String uri = request.getRequestLine().getUri();
            // A null or empty URI gets 400, and the body writes the literal "null" for a null URI
            // instead of escaping it.
            if (TextUtils.isEmpty(uri) || uri.length() < 1) {
            	Timber.e("request path is invalid, uri: " + uri);
                response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("<html><body><h1>");
                        writer.write("request path is invalid, uri: ");
                        writer.write(uri == null ? "null" : TextUtils.htmlEncode(uri));
                        writer.write("</h1></body></html>");
                        writer.flush();
                    }

                });
                body.setContentType("text/html; charset=UTF-8");
                response.setEntity(body);
                return;
            }
            
            // The whole URI is taken as a file-system path, so a request for
            // /sdcard/app/.download/a.mp4 maps to that absolute file.
            String target = uri.substring(0);
            // Percent-escapes are decoded before the path is used, so %20 in a request becomes a
            // space in the file name.
            target = sanitizeUri(target);
            Timber.i("target file path: " + target);
            
            // A POST body is read fully and only its size is logged; its content plays no part in
            // the response.
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                byte[] entityContent = EntityUtils.toByteArray(entity);
                Timber.i("*******Incoming entity content (bytes): " + entityContent.length);
            }
            
            // strip the query string
            int pos = target.indexOf("?");
            // A '?' at index 0 is left alone because pos must be greater than 0; a path like
            // /a.mp4?t=1 becomes /a.mp4.
            if (pos > 0) {
                target = target.substring(0, pos);
            }

            final File file = new File(target);
            Timber.i("ajust target file path: " + target);
            if (!file.exists()) {
            	Timber.w("file not exist!, path: " + target);
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("<html><body><h1>");
                        writer.write("File ");
                        writer.write(TextUtils.htmlEncode(file.getPath()));
                        writer.write(" not found");
                        writer.write("</h1></body></html>");
                        writer.flush();
                    }

                });
                body.setContentType("text/html; charset=UTF-8");
                response.setEntity(body);
            } else if (!file.canRead() || file.isDirectory() || !file.getCanonicalPath().startsWith(new File(
                    Environment.getExternalStorageDirectory(), DownloadManager.getAppTag() + "/.download").getCanonicalPath() + File.separator)) {
            	// Canonical paths resolve ".." segments and symbolic links before the prefix test.
            	// The appended separator stops a sibling folder such as ".download2" from matching
            	// the folder prefix.
            	Timber.i("file can not be read, is a directory or lies outside the download folder");
                response.setStatusCode(HttpStatus.SC_FORBIDDEN);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("<html><body><h1>");
                        writer.write("Access denied");
                        writer.write("</h1></body></html>");
                        writer.flush();
                    }

                });
                body.setContentType("text/html; charset=UTF-8");
                response.setEntity(body);
            } else {
                // response file
                long fileLen = file.length();
                // By default the whole visible part is served, from readFromPos to the last byte.
                long startPos = mReadFromPos;
                long endPos = fileLen - 1;

                // support Content-Range
                Header header = request.getLastHeader("Range");
                // The stream is opened before Range parsing and is later handed to the response
                // entity, positioned at the chosen start.
                FileInputStream is = new FileInputStream(file);

                if (header != null) {
                    try {
                        // Removing the unit prefix leaves forms such as "1024-", "1024-2048" or
                        // "-512" for the split below.
                        String val = header.getValue().replace("bytes=", "");
                        // bytes=1024-
                        // bytes=1024-2048
                        // bytes=-512
                        int pos0 = val.indexOf("-");
                        if (-1 == pos0) {
                            // no '-' in Range, serve the whole file
                        } else {
                            String[] data = val.split("-");
                            if (pos0 == 0) {
                                // A suffix range asks for the last N bytes, but never earlier than
                                // readFromPos. For example, with readFromPos 1048576 and file
                                // length 1049576 (1000 visible bytes), "-512" reads 1049064 to
                                // 1049575 and reports 488-999/1000.
                                startPos = Math.max(mReadFromPos, fileLen - Long.parseLong(data[1]));
                                endPos = fileLen - 1;
                            } else if (pos0 == val.length() - 1) {
                                // In an open-ended range the client offset is shifted by
                                // readFromPos, so "1024-" starts at absolute byte 1049600 and runs
                                // to the end.
                                startPos = mReadFromPos + Long.parseLong(data[0]);
                                endPos = fileLen - 1;
                            } else {
                                // Both ends are shifted. With readFromPos 1048576, "100-199" reads
                                // bytes 1048676 to 1048775, and the reply says bytes 100-199/1000
                                // with 100 bytes.
                                startPos = mReadFromPos + Long.parseLong(data[0]);
                                endPos = mReadFromPos + Long.parseLong(data[1]);
                            }
                        }
                    } catch (Exception ex) {
                        // A malformed number is only printed. Any position assigned before the
                        // exception stays in effect, and the rest keep their defaults.
                        ex.printStackTrace();
                    }
                }

                // Clamps an end past the file, so "100-999999" is served up to the last byte.
                if (endPos > fileLen - 1) {
                    endPos = fileLen - 1;
                }

                // 200 is sent only when the range equals the whole visible part. Anything else
                // gets 206 with a Content-Range in visible offsets, whose total is the file length
                // minus readFromPos.
                if (mReadFromPos == startPos && fileLen - 1 == endPos) {
                    // whole file requested
                    response.setStatusCode(HttpStatus.SC_OK);
                } else {
                    response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT); // 206
                    response.setHeader("Content-Range", "bytes " +
                            Long.valueOf((startPos - mReadFromPos)).toString()+ "-" +
                            Long.valueOf((endPos - mReadFromPos)).toString() +
                            "/" +
                            Long.valueOf((fileLen - mReadFromPos)).toString());
                }

                Timber.i("file length: " + fileLen
                			+ ", rangeStart: " + startPos
                			+ ", request header Range: " + (header == null ? "null" : header.getValue())
                			+ ", response Content-Range: " + (response.getHeaders("Content-Range") == null
                                									|| (response.getHeaders("Content-Range").length == 0) ?
                                									"null" : response.getHeaders("Content-Range")[0])
                			+ ", response Content-Length: " + (endPos - startPos + 1));

                // The range is inclusive, so 100-199 gives 100 bytes.
                long rangLen = endPos - startPos + 1;
                // Moves the stream to the absolute start byte before the entity reads from it.
                is.skip(startPos);

                // These headers are the same for every file response; Accept-Ranges tells clients
                // they may send Range requests.
                response.setHeader("Accept-Language", "zh-cn");
                response.setHeader("Accept-Encoding", "gzip, deflate");
                response.setHeader("Accept-Ranges", "bytes");
                response.setHeader("Content-Type", "binary/octet-stream");
                // SWFileEntry receives the positioned stream and the number of bytes to send.
                SWFileEntry body = new SWFileEntry(is, rangLen);
                response.setEntity(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in handling ends as a 500 with no body.
            response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * URLDecoder数据解码
     *
     * @param uri    待解码的uri
     * @return String 解码后的string
     */
    private String sanitizeUri(String uri) {
        // URLDecoder also turns '+' into a space, so "a+b%2Fc" becomes "a b/c". UTF-8 and
        // ISO-8859-1 are charsets every Java platform must support, so the fallback and the Error
        // are not expected to be reached.
        try {
            uri = URLDecoder.decode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            try {
                uri = URLDecoder.decode(uri, "ISO-8859-1");
            } catch (UnsupportedEncodingException e1) {
                throw new Error();
            }
        }
        return uri;
    }
}
