package com.base.upgrade;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timber.log.Timber;

/**
 * 用来进行检查的类，负责产生升级检查的独立线程
 */
@Instrumented
public class UpgradeCheck extends AsyncTask<String, Integer, String> {
    /**
     * False from construction until onPostExecute finishes, true afterwards; volatile so a write
     * on one thread is seen by isOver callers on other threads.
     */
    private volatile boolean mIsOver = true;
    private String mUrl;
    private CheckListener mListener;

    /**
     * @param url      检查更新的地址
     * @param listener 回调
     */
    public UpgradeCheck(String url, CheckListener listener) {
        mUrl = url;
        mListener = listener;
        // Marks the check as running before execute is called, so isOver reports false between
        // construction and completion.
        mIsOver = false;
    }

    /**
     * Stays false if the task is cancelled, since AsyncTask then calls onCancelled instead of
     * onPostExecute.
     */
    public boolean isOver() {
        return mIsOver;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        mIsOver = false;
        try {
            if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("http://") || mUrl.startsWith("file://"))) {
                result = getUpgradeXml(mUrl);

                Timber.i("upgradeXml = ");
                Logger.xml(result);

                // An empty string is treated like a failed fetch, so an empty body also ends in
                // errorUrl.
                if (!TextUtils.isEmpty(result)) {
                    return result;
                }
            }
        } catch (TimeoutException e) {
            return "timeout";
        }
        return null;
    }

    /**
     * Runs on the UI thread, so the listener callbacks and the XML parsing both happen there.
     */
    @Override
    protected void onPostExecute(String result) {
        // Without a listener the result is dropped, but mIsOver is still set to true afterwards.
        if (mListener != null) {
            if (null == result) {
                Timber.i("errorUrl, url = " + mUrl);
                mListener.errorUrl(mUrl);
            } else if (result.equals("timeout")) {
                Timber.i("timeout");
                mListener.timeOut();
            } else {
                /** 开始解析 xml */
                UpgradeBean bean = parseUpgradeXml(result);
                // A parse exception, missing required attributes, or no app or system element
                // marked for upgrade all yield null here.
                if (null == bean) {
                    Timber.i("null == upgradebean, errorXml");
                    mListener.errorXml(result);
                } else {
                    Timber.i("finish");
                    mListener.finish(bean);
                }
            }
        }
        mIsOver = true;
    }

    /**
     * Runs on the UI thread for each publishProgress call and forwards it as startCheck; the
     * progress values are ignored.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            Timber.i("startCheck");
            mListener.startCheck();
        }
    }

    /**
     * Dispatches by scheme; doInBackground has already checked the prefix, so content stays null
     * only if a fetch fails.
     */
    private String getUpgradeXml(String path) throws TimeoutException {
        String content = null;
        if (path.startsWith("http://")) {
            content = getUpgradeXmlFromNet(path);
        } else if (path.startsWith("file://")) {
            content = getUpgradeXmlFromUdisk(path);
        }
        return content;
    }

    private static String getUpgradeXmlFromUdisk(String path) {
        FileInputStream inStream = null;
        String content = "";
        int len = 0;
        try {
            File file = new File(path.substring("file://".length()));

            if (!file.exists() || file.length() == 0) {
                return null;
            }

            byte[] buffer = new byte[1024 * 8];
            inStream = new FileInputStream(file);
            while ((len = inStream.read(buffer)) != -1) {
                content += new String(buffer, 0, len);
            }
            // The finally block closes the stream too, covering the case where read throws before
            // this line.
            inStream.close();
            if (content.equals("")) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Issues a GET with 15-second connect and socket-read limits (1000 * 15 ms) and returns the
     * body only for HTTP status 200; any other status, and any non-timeout exception such as a
     * malformed URL or an I/O error, gives null. Timeouts are rethrown as TimeoutException so
     * doInBackground can report them separately.
     */
    @SuppressLint("DefaultLocale")
    private String getUpgradeXmlFromNet(String mPath) throws TimeoutException {
        InputStream is = null;
        try {
            StringBuffer strBuffer = new StringBuffer();
            String line = null;

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 15);
            HttpConnectionParams.setSoTimeout(httpParams, 1000 * 15);

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            // 对路径部分进行编码（空格为 %20），保留路径分隔符与查询串
            URL url = new URL(mPath);
            // Rebuilding through the multi-argument URI constructor quotes illegal characters per
            // component, and toASCIIString then also escapes non-ASCII characters.
            String realurl = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), url.getRef()).toASCIIString();
            HttpGet httpRequest = new HttpGet(realurl);

            HttpResponse response;

            if (!(httpClient instanceof HttpClient)) {
                response = httpClient.execute(httpRequest);
            } else {
                response = HttpInstrumentation.execute(httpClient, httpRequest);
            }

            is = response.getEntity().getContent();
            BufferedReader mReader = new BufferedReader(new InputStreamReader(is, "utf-8"));

            // readLine drops line terminators, so the returned XML is the lines joined with no
            // separators; the body is read in full before the status code is checked.
            while ((line = mReader.readLine()) != null) {
                strBuffer.append(line);
            }

            Timber.i("StatusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                return strBuffer.toString();
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // HttpClient reports its connect and read timeouts with its own exceptions.
            if(e instanceof TimeoutException || e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                throw new TimeoutException(e.getMessage());
            }
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a bean from the descriptor's root element. The root's name becomes systemChipType,
     * and hardware, project, serial and mac children fill the device fields; element names match
     * case-insensitively, and text or comment nodes fall through every branch. Parsing returns at
     * the first app or system element that is accepted, so device-range children must come before
     * it. Any exception, including malformed XML, returns null.
     */
    private UpgradeBean parseUpgradeXml(String strXml) {
        /**
         * 解析升级 xml，遍历根节点的各个子节点
         */
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止 DOCTYPE 声明，防止外部实体注入
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
                // 部分解析器不支持该特性
            }
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // 获得 XML 文件的Document 对象
            ByteArrayInputStream bais = new ByteArrayInputStream(strXml.getBytes());
            Document doc = builder.parse(bais);

            // 获得root(Node)
            Element root = doc.getDocumentElement();
            NodeList childNodes = root.getChildNodes();

            if (childNodes == null) {
                return null;
            }

            UpgradeBean bean = new UpgradeBean();

            if (root.getNodeName() != null) {
                bean.systemChipType = root.getNodeName();
            }

            for (int count = 0; count < childNodes.getLength(); count++) {
                Node childNode = childNodes.item(count);
                String name = childNode.getNodeName();
                if (name.equalsIgnoreCase("hardware")) {
                    // getAttributes is non-null here because only element nodes have names that
                    // reach these branches.
                    Node version = childNode.getAttributes().getNamedItem("version");
                    if (version != null) {
                        bean.systemHardware = version.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("project")) {
                    Node version = childNode.getAttributes().getNamedItem("id");
                    if (version != null) {
                        bean.systemProject = version.getNodeValue();
                    }

                } else if (name.equalsIgnoreCase("serial")) {
                    NamedNodeMap attrs = childNode.getAttributes();

                    Node start = attrs.getNamedItem("start");
                    if (start != null) {
                        bean.systemSerialStart = start.getNodeValue();
                    }

                    Node end = attrs.getNamedItem("end");
                    if (end != null) {
                        bean.systemSerialEnd = end.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("mac")) {
                    NamedNodeMap maclist = childNode.getAttributes();

                    Node macstart = maclist.getNamedItem("start");
                    if (macstart != null) {
                        bean.systemMacStart = macstart.getNodeValue();
                    }

                    Node macend = maclist.getNamedItem("end");
                    if (macend != null) {
                        bean.systemMacEnd = macend.getNodeValue();
                    }
                } else if (name.equalsIgnoreCase("app")) {
                    NamedNodeMap appList = childNode.getAttributes();

                    // An isupgrade value other than true, ignoring case, skips this element and
                    // the loop continues; if no later app or system element is accepted, the
                    // method returns null. A missing isupgrade attribute lets the element be
                    // parsed with bean.isupgrade unchanged.
                    Node up = appList.getNamedItem("isupgrade");
                    if (up != null) {
                        String isupgrade = up.getNodeValue();
                        if (isupgrade.equalsIgnoreCase("true")) {
                            bean.isupgrade = true;
                        } else {
                            bean.isupgrade = false;
                            continue;
                        }
                    }

                    bean.isApp = true;

                    Node packageName = appList.getNamedItem("package_name");
                    if (packageName != null) {
                        bean.appPackageName = packageName.getNodeValue();
                    }

                    Node versionName = appList.getNamedItem("version_name");
                    if (versionName != null) {
                        bean.appVersionName = versionName.getNodeValue();
                    }

                    Node versionCode = appList.getNamedItem("version_code");
                    if (versionCode != null) {
                        // A non-numeric version_code throws NumberFormatException, caught below,
                        // so the whole parse returns null.
                        bean.appVersionCode = Integer.parseInt(versionCode.getNodeValue());
                    }

                    Node url = appList.getNamedItem("url");
                    if (url != null) {
                        bean.url = url.getNodeValue();
                        // 本地升级时，将相对路径拼接到 upgrade 目录所在的根路径下
                        if (bean.url != null && bean.url.startsWith("file://") && mUrl.startsWith("file://")) {
                            String head = mUrl.substring(7);
                            head = head.substring(0, head.indexOf("/upgrade/"));
                            bean.url = "file://" + head + "/" + bean.url.substring(7);
                        }
                    }

                    Node md5 = appList.getNamedItem("md5");
                    if (md5 != null) {
                        bean.md5 = md5.getNodeValue();
                    }

                    Node mode = appList.getNamedItem("interactive");
                    if (mode != null) {
                        // Any value other than false, ignoring case, keeps the prompt interactive;
                        // the system branch applies the same rule.
                        bean.interactive = mode.getNodeValue().equalsIgnoreCase("false") ? false : true;
                    }

                    Node message = appList.getNamedItem("message");
                    if (message != null) {
                        bean.msg = message.getNodeValue();
                    }

                    Node message_zh = appList.getNamedItem("message_zh");
                    if (message_zh != null) {
                        bean.msg_zh = message_zh.getNodeValue();
                    }

                    Node message_zhhk = appList.getNamedItem("message_zhhk");
                    if (message_zhhk != null) {
                        bean.msg_zhhk = message_zhhk.getNodeValue();
                    }

                    Node message_en = appList.getNamedItem("message_en");
                    if (message_en != null) {
                        bean.msg_en = message_en.getNodeValue();
                    }

                    Node message_ko = appList.getNamedItem("message_ko");
                    if (message_ko != null) {
                        bean.msg_ko = message_ko.getNodeValue();
                    }

                    Node message_vie = appList.getNamedItem("message_vie");
                    if (message_vie != null) {
                        bean.msg_vie = message_vie.getNodeValue();
                    }

                    Node message_th = appList.getNamedItem("message_th");
                    if (message_th != null) {
                        bean.msg_th = message_th.getNodeValue();
                    }

                    Node message_ind = appList.getNamedItem("message_ind");
                    if (message_ind != null) {
                        bean.msg_ind = message_ind.getNodeValue();
                    }

                    Node message_fil = appList.getNamedItem("message_fil");
                    if (message_fil != null) {
                        bean.msg_fil = message_fil.getNodeValue();
                    }

                    // The app branch requires package_name, version_name, url and md5 to be
                    // non-empty; version_code is optional and stays 0 when absent.
                    if (TextUtils.isEmpty(bean.appPackageName) || TextUtils.isEmpty(bean.appVersionName) || TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(bean.md5)) {
                        return null;
                    } else {
                        Timber.i("parse result   : " + bean.toString());
                    }
                    return bean;

                } else if (name.equalsIgnoreCase("system")) {
                    NamedNodeMap systemList = childNode.getAttributes();

                    Node up = systemList.getNamedItem("isupgrade");
                    if (up != null) {
                        String isupgrade = up.getNodeValue();
                        if (isupgrade.equalsIgnoreCase("true")) {
                            bean.isupgrade = true;
                        } else {
                            bean.isupgrade = false;
                            continue;
                        }
                    }

                    bean.isApp = false;

                    Node systemVersion = systemList.getNamedItem("version");
                    if (systemVersion != null) {
                        bean.systemVersion = systemVersion.getNodeValue();
                    }

                    Node url = systemList.getNamedItem("url");
                    if (url != null) {
                        bean.url = url.getNodeValue();
                    }

                    Node md5 = systemList.getNamedItem("md5");
                    if (md5 != null) {
                        bean.md5 = md5.getNodeValue();
                    }

                    Node mode = systemList.getNamedItem("interactive");
                    if (mode != null) {
                        bean.interactive = mode.getNodeValue().equalsIgnoreCase("false") ? false : true;
                    }

                    // Only the generic message is read for system upgrades.
                    Node message = systemList.getNamedItem("message");
                    if (message != null) {
                        bean.msg = message.getNodeValue();
                    }

                    Node systemBackup = systemList.getNamedItem("backup");
                    if (systemBackup != null) {
                        // Only true, ignoring case, enables backup; any other value clears it.
                        bean.systemBackup = systemBackup.getNodeValue().equalsIgnoreCase("true");
                    }

                    // Hardware, project, serial and mac values are not checked here; they are only
                    // copied into the bean.
                    if (TextUtils.isEmpty(bean.systemVersion) || TextUtils.isEmpty(bean.url) || TextUtils.isEmpty(bean.md5)) {
                        return null;
                    } else {
                        Timber.i("parse result   : " + bean.toString());
                    }
                    return bean;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a parse exception or when no app or system element was accepted.
        return null;
    }
}
