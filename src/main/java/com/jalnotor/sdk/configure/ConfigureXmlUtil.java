/*
 * Downloads the configuration XML from the host given by SoapClient.getEpgs() and turns it into a
 * ConfigureBean. getConfigureXml builds the URL and fetches it through HttpHelper between
 * connect() and disconnect(). It reads the body as UTF-8 text and passes it to
 * parseXmlToConfigureBean, which maps each top-level element onto the bean setter with the
 * matching name. Failures are logged through Timber and surface as a null or partly filled bean
 * instead of exceptions.
 */
package com.jalnotor.sdk.configure;

import android.text.TextUtils;

import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.util.HttpHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import timber.log.Timber;

/**
 * 获取配置文件
 */
public class ConfigureXmlUtil {

    /**
     * 下载配置文件
     *
     * @return ConfigureBean
     */
    public static ConfigureBean getConfigureXml() {

        // Without a host there is no URL to build, so the method returns null before opening a
        // connection. TextUtils.isEmpty treats null as empty too.
        if (TextUtils.isEmpty(SoapClient.getEpgs())) {
            Timber.e("getConfigureXml() error: epgs=" + SoapClient.getEpgs());
            return null;
        }

        // Stays null unless every step up to parsing succeeds. Null is therefore returned for a
        // missing response, a status other than 200, an empty body, an exception while fetching or
        // reading, or XML the parser rejects outright.
        ConfigureBean configureBean  = null;

        HttpHelper helper = new HttpHelper();
        // connect() runs before the try, and the finally block calls disconnect() on every path
        // through the try, including the exception path.
        helper.connect();
        try {

            StringBuilder builder = new StringBuilder();
            // The getEpgs() value is inserted unchanged between the scheme and a fixed path, so it
            // has to be a bare host with an optional port.
            builder.append("http://")
                    .append(SoapClient.getEpgs())
                    .append("/public/apk/config_me.xml");

            String reqUrl = builder.toString();
            Timber.i("getConfigureXml() reqUrl=" + reqUrl);

            // A null response is treated like a failed request: nothing is parsed and null is
            // returned.
            HttpResponse response = helper.doGet(reqUrl);
            if (response != null) {
                int code = response.getStatusLine().getStatusCode();
                Timber.i("getConfigureXml() responseCode=" + code);
                // Only status 200 is accepted. Any other code, such as 304 or 404, is logged and
                // leaves the result null.
                if (code == 200) {

                    InputStream istream = response.getEntity().getContent();
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(istream, "UTF-8"));
                    StringBuffer strBuf = new StringBuffer();
                    String str;
                    // readLine drops line terminators and the lines are joined without separators.
                    // A value written over two lines, "a" then "b", therefore reaches the parser
                    // as "ab".
                    while ((str = reader.readLine()) != null) {
                        strBuf.append(str);
                    }

                    // close stream
                    istream.close();

                    String xml = strBuf.toString();
                    Timber.i("getConfigureXml() xml=" + xml);
                    // An empty body is never handed to the parser, so the result stays null.
                    if (!TextUtils.isEmpty(xml)) {
                        configureBean = parseXmlToConfigureBean(xml);
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions from the request or from reading the stream are logged and swallowed, so
            // callers see only null. Parse errors do not arrive here because
            // parseXmlToConfigureBean catches its own.
            Timber.e("getConfigureXml() error:" + e.toString());
        } finally {
            // close the HttpClient connect
            helper.disconnect();
        }

        return configureBean;
    }

    /**
     * Returns null when the text cannot be built into a document. Otherwise it returns a bean that
     * may be only partly filled if a value failed to convert.
     */
    private static ConfigureBean parseXmlToConfigureBean(String xml) {

        Element rootElement;
        NodeList nodeList;

        ConfigureBean cb = null;

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止解析外部实体
            try {
                // Turning these features off stops the parser from resolving external entities
                // declared in a DOCTYPE. Both calls share one try, so if the first feature is
                // unsupported, the second is never attempted and parsing goes ahead with the
                // parser's defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性
            }
            // Malformed XML throws here while cb is still null, so the method returns null.
            Document doc = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes()));

            // 得到根节点
            rootElement = doc.getDocumentElement();
            if (rootElement != null) {
                // 根节点下的全部子节点
                nodeList = rootElement.getChildNodes();
                if (nodeList != null) {

                    // The bean exists before any element is read. A root with no usable children
                    // therefore still yields a bean holding only the field defaults, and a
                    // conversion error partway keeps the fields already set.
                    cb = new ConfigureBean();

                    // Only direct children of the root are visited; nested elements are not
                    // searched. A name that appears twice is applied twice, so the later value
                    // wins.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        // Text, whitespace and comment nodes between elements are skipped.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            //取出这一级子节点的名称
                            String nodename = element.getNodeName();
                            // An element with no child node, such as <flow/> or <flow></flow>, is
                            // skipped and leaves its field at the default.
                            Node firstChild = element.getFirstChild();
                            if (firstChild == null) {
                                continue;
                            }
                            // Only the first child's value is used. A text node gives its raw,
                            // untrimmed text and a comment gives its content. An element as first
                            // child gives null, which the String fields store as is and which
                            // makes the flag and number branches throw.
                            String nodevalue = firstChild.getNodeValue();

                            // Names are matched case-sensitively, and unknown names fall through
                            // every branch with no effect.
                            if (nodename.equals("app_questions")) {
                                cb.setApp_questions(nodevalue);
                            } else if (nodename.equals("app_about")) {
                                cb.setApp_about(nodevalue);
                            } else if (nodename.equals("loginremind_dx_auto")) {
                                // Exact comparison: "true" sets the flag, while "True", " true" or
                                // "true " leave it false.
                                cb.setLoginremind_dx_auto((nodevalue.equals("true") ? true : false));
                            } else if (nodename.equals("loginremind_dx_get")) {
                                // endsWith comparison: "true" and "nottrue" both set the flag,
                                // while "True" or "true " do not.
                                cb.setLoginremind_dx_get((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("loginremind_no_dx")) {
                                cb.setLoginremind_no_dx((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("notify_no_wifi")) {
                                cb.setNotify_no_wifi((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("notify_delay_time")) {
                                // Long.valueOf rejects blank, padded or fractional text such as "
                                // 300" or "1.5". The resulting NumberFormatException ends the
                                // loop, so no later element is applied.
                                cb.setNotify_delay_time(Long.valueOf(nodevalue));
                            } else if (nodename.equals("loginremind_no_regis_title")) {
                                cb.setLoginremind_no_regis_title(nodevalue);
                            } else if (nodename.equals("loginremind_dx_auto_title")) {
                                cb.setLoginremind_dx_auto_title(nodevalue);
                            } else if (nodename.equals("loginremind_no_dx_title")) {
                                cb.setLoginremind_no_dx_title(nodevalue);
                            } else if (nodename.equals("notify_no_wifi_title")) {
                                cb.setNotify_no_wifi_title(nodevalue);
                            } else if (nodename.equals("membership")) {
                                cb.setMembership((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("subscrib")) {
                                cb.setSubscrib((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("flow")) {
                                cb.setFlow((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("cart")) {
                                cb.setCart((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("feedback")) {
                                cb.setFeedback((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("check")) {
                                cb.setCheck((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("multiscreen")) {
                                cb.setMultiscreen((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("remote")) {
                                cb.setRemote((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("uploadmedia")) {
                                cb.setUploadmedia((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("share")) {
                                cb.setShare((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("referrer")) {
                                cb.setReferrer((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("message_center")) {
                                cb.setMessage_center((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("advise")) {
                                cb.setAdvise((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("setup")) {
                                cb.setSetup((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("function_guide")) {
                                cb.setFunction_guide((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("about")) {
                                cb.setAbout((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("quality_auto_vod")) {
                                cb.setQuality_auto_vod((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("quality_auto_live")) {
                                cb.setQuality_auto_live((nodevalue.endsWith("true") ? true : false));
                            } else if (nodename.equals("flow_url")) {
                                cb.setFlow_url(nodevalue);
                            } else if (nodename.equals("cart_url")) {
                                cb.setCart_url(nodevalue);
                            } else if (nodename.equals("upload_image_size")) {
                                // Integer.valueOf behaves the same way and also throws for values
                                // outside int range, such as "3000000000".
                                cb.setUpload_image_size(Integer.valueOf(nodevalue));
                            } else if (nodename.equals("upload_video_size")) {
                                cb.setUpload_video_size(Integer.valueOf(nodevalue));
                            } else if (nodename.equals("upload_image_num")) {
                                cb.setUpload_image_num(Integer.valueOf(nodevalue));
                            } else if (nodename.equals("upload_video_num")) {
                                cb.setUpload_video_num(Integer.valueOf(nodevalue));
                            } else if (nodename.equals("function_guide_url")) {
                                cb.setFunction_guide_url(nodevalue);
                            } else if (nodename.equals("open_menber_content")) {
                                cb.setOpen_menber_content(nodevalue);
                            } else if (nodename.equals("share_content")) {
                                cb.setShare_content(nodevalue);
                            } else if (nodename.equals("android_version")) {
                                cb.setAndroid_version(nodevalue);
                            } else if (nodename.equals("share_live")) {
                                cb.setShare_live(nodevalue);
                            } else if (nodename.equals("share_vod")) {
                                cb.setShare_vod(nodevalue);
                            } else if (nodename.equals("share_vod_category")) {
                                cb.setShare_vod_category(nodevalue);
                            } else if (nodename.equals("share_special")) {
                                cb.setShare_special(nodevalue);
                            } else if (nodename.equals("vip_rights_url")) {
                                cb.setVip_rights_url(nodevalue);
                            } else if (nodename.equals("ticket_batch_title")) {
                                cb.setTicket_batch_title(nodevalue);
                            } else if (nodename.equals("vip_voucher_receive")) {
                                cb.setVip_voucher_receive(nodevalue);
                            } else if (nodename.equals("vac_request_url")) {
                                cb.setVac_address_url(nodevalue);
                            } else if(nodename.equals("userCode_user_rule")){
                                cb.setUserCode_user_rule(nodevalue);
                            } else if(nodename.equals("userCode_url")){
                                cb.setUserCode_url(nodevalue);
                            } else if (nodename.equals("app_online_service_requerst_time")){
                                // Replaces the field's initial 30 only when the text parses as an
                                // int.
                                cb.setApp_online_service_requerst_time(Integer.valueOf(nodevalue));
                            }

                        }
                    }
                }
            }

        } catch (Exception e) {
            // Parse and conversion errors end up here and are logged at info level with the stack
            // trace printed. cb is returned as it stands: null if no document was built, otherwise
            // filled up to the element that failed.
            Timber.i("PARSE E " + e.toString());
            e.printStackTrace();
        }

        return cb;
    }
}
