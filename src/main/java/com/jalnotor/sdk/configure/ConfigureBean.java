/*
 * Holds the settings read from the server's configuration XML as plain mutable fields with getters
 * and setters and no checks, so any value, null included, is stored as given. ConfigureXmlUtil
 * creates one and fills only the fields whose elements it finds. ConfigureBeanData hands out
 * either the stored instance or a new one. Because unfilled fields keep their Java defaults, a
 * missing or skipped element reads as false, 0 or null, except for two fields that start from
 * explicit initial values.
 */
package com.jalnotor.sdk.configure;

public class ConfigureBean {

    /**
     * Filled from the element of the same name. Like every String field without an initializer, it
     * stays null when that element is absent or has no child node.
     */
    private String app_questions;
    private String app_about;
    /**
     * The parser sets this flag only for an exact "true", while the other flags below are set
     * whenever the text ends with "true", so the same element text can yield different results
     * depending on the field.
     */
    private boolean loginremind_dx_auto;
    /**
     * Set through endsWith("true"), so letter case and trailing whitespace in the element text
     * decide the result.
     */
    private boolean loginremind_dx_get;
    private boolean loginremind_no_dx;
    private boolean notify_no_wifi;
    /**
     * Stays 0 when the element is absent. Text that Long.valueOf cannot read stops the parse, so
     * this and every later element keep their defaults.
     */
    private long notify_delay_time;
    /**
     * The four title strings are copied verbatim from the first child of their elements; no
     * trimming is done, so whitespace inside the element becomes part of the title.
     */
    private String loginremind_no_regis_title;
    private String loginremind_dx_auto_title;
    private String loginremind_no_dx_title;
    private String notify_no_wifi_title;
    /**
     * These flags have no initializer, so a bean that was never parsed, such as the fallback from
     * ConfigureBeanData, reports each of them as false.
     */
    private boolean membership;
    private boolean subscrib;
    private boolean flow;
    private boolean cart;
    private boolean feedback;
    private boolean check;
    private boolean multiscreen;
    private boolean remote;
    private boolean uploadmedia;
    private boolean share;
    private boolean referrer;
    private boolean message_center;
    private boolean advise;
    private boolean setup;
    private boolean function_guide;
    private boolean about;
    private boolean quality_auto_vod;
    private boolean quality_auto_live;
    /**
     * flow_url and cart_url are stored as text from the XML. Nothing here checks that they hold a
     * URL or that the matching flow or cart flag is on.
     */
    private String flow_url;
    private String cart_url;
    /**
     * The four upload limits come from Integer.valueOf and default to 0. An explicit 0 in the XML
     * and a missing element therefore look the same to callers.
     */
    private int upload_image_size;
    private int upload_video_size;
    private int upload_image_num;
    private int upload_video_num;
    private String function_guide_url;
    private String open_menber_content;
    private String share_content;
    /**
     * Kept as the raw text from the XML; this class does no parsing or comparison of it.
     */
    private String android_version;
    /**
     * The share texts are copied verbatim from elements of the same name.
     */
    private String share_live;
    private String share_vod;
    private String share_vod_category;
    private String share_special;
    private String userCode_url;
    private String userCode_user_rule;
    /**
     * Starts at 30, so a bean with no such element still reports 30. This includes the fallback
     * bean from ConfigureBeanData. A parsed element replaces the value, while unreadable text
     * throws before the setter runs and the 30 stays.
     */
    private int app_online_service_requerst_time = 30;

    private String ticket_batch_title;
    /**
     * The parser fills this field from an element named vac_request_url, so the XML name and the
     * field name differ here.
     */
    private String vac_address_url;
    private String vip_voucher_receive;

    /**
     * Unlike the other String fields, this one starts non-null, so getVip_rights_url() is not null
     * when the element is missing. It can still become null through the setter or an element whose
     * first child is an element.
     */
    private String vip_rights_url = "";


    public String getUserCode_url() {
        return userCode_url;
    }

    /**
     * Setters store the argument without checks, so passing null replaces an earlier value.
     */
    public void setUserCode_url(String userCode_url) {
        this.userCode_url = userCode_url;
    }

    public String getUserCode_user_rule() {
        return userCode_user_rule;
    }

    public void setUserCode_user_rule(String userCode_user_rule) {
        this.userCode_user_rule = userCode_user_rule;
    }

    public String getTicket_batch_title() {
        return ticket_batch_title;
    }

    public void setTicket_batch_title(String ticket_batch_title) {
        this.ticket_batch_title = ticket_batch_title;
    }

    public String getVac_address_url() {
        return vac_address_url;
    }

    public void setVac_address_url(String vac_address_url) {
        this.vac_address_url = vac_address_url;
    }

    public String getVip_voucher_receive() {
        return vip_voucher_receive;
    }

    public void setVip_voucher_receive(String vip_voucher_receive) {
        this.vip_voucher_receive = vip_voucher_receive;
    }

    public String getShare_live() {
        return share_live;
    }

    public String getShare_vod() {
        return share_vod;
    }

    public String getShare_vod_category() {
        return share_vod_category;
    }

    public String getShare_special() {
        return share_special;
    }

    public void setShare_live(String share_live) {
        this.share_live = share_live;
    }

    public void setShare_vod(String share_vod) {
        this.share_vod = share_vod;
    }

    public void setShare_vod_category(String share_vod_category) {
        this.share_vod_category = share_vod_category;
    }

    public void setShare_special(String share_special) {
        this.share_special = share_special;
    }

    public String getApp_about() {
        return app_about;
    }

    public void setApp_about(String app_about) {
        this.app_about = app_about;
    }

    public boolean isLoginremind_dx_auto() {
        return loginremind_dx_auto;
    }

    public boolean isLoginremind_dx_get() {
        return loginremind_dx_get;
    }

    public boolean isLoginremind_no_dx() {
        return loginremind_no_dx;
    }

    public boolean isNotify_no_wifi() {
        return notify_no_wifi;
    }

    /**
     * Returns the number exactly as parsed; no unit conversion happens in this class.
     */
    public long getNotify_delay_time() {
        return notify_delay_time;
    }

    public String getLoginremind_no_regis_title() {
        return loginremind_no_regis_title;
    }

    public String getLoginremind_dx_auto_title() {
        return loginremind_dx_auto_title;
    }

    public String getLoginremind_no_dx_title() {
        return loginremind_no_dx_title;
    }

    public String getNotify_no_wifi_title() {
        return notify_no_wifi_title;
    }

    public boolean isMembership() {
        return membership;
    }

    public boolean isSubscrib() {
        return subscrib;
    }

    public boolean isFlow() {
        return flow;
    }

    public boolean isCart() {
        return cart;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isMultiscreen() {
        return multiscreen;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isUploadmedia() {
        return uploadmedia;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isReferrer() {
        return referrer;
    }

    public boolean isMessage_center() {
        return message_center;
    }

    public boolean isAdvise() {
        return advise;
    }

    public boolean isSetup() {
        return setup;
    }

    public boolean isFunction_guide() {
        return function_guide;
    }

    public boolean isAbout() {
        return about;
    }

    public boolean isQuality_auto_vod() {
        return quality_auto_vod;
    }

    public boolean isQuality_auto_live() {
        return quality_auto_live;
    }

    public String getFlow_url() {
        return flow_url;
    }

    public String getCart_url() {
        return cart_url;
    }

    /**
     * Returns 0 both for an explicit 0 and when nothing was parsed, so callers cannot tell the two
     * apart.
     */
    public int getUpload_image_size() {
        return upload_image_size;
    }

    public int getUpload_video_size() {
        return upload_video_size;
    }

    public int getUpload_image_num() {
        return upload_image_num;
    }

    public int getUpload_video_num() {
        return upload_video_num;
    }

    public String getFunction_guide_url() {
        return function_guide_url;
    }

    public String getOpen_menber_content() {
        return open_menber_content;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setLoginremind_dx_auto(boolean loginremind_dx_auto) {
        this.loginremind_dx_auto = loginremind_dx_auto;
    }

    public void setLoginremind_dx_get(boolean loginremind_dx_get) {
        this.loginremind_dx_get = loginremind_dx_get;
    }

    public void setLoginremind_no_dx(boolean loginremind_no_dx) {
        this.loginremind_no_dx = loginremind_no_dx;
    }

    public void setNotify_no_wifi(boolean notify_no_wifi) {
        this.notify_no_wifi = notify_no_wifi;
    }

    public void setNotify_delay_time(long notify_delay_time) {
        this.notify_delay_time = notify_delay_time;
    }

    public void setLoginremind_no_regis_title(String loginremind_no_regis_title) {
        this.loginremind_no_regis_title = loginremind_no_regis_title;
    }

    public void setLoginremind_dx_auto_title(String loginremind_dx_auto_title) {
        this.loginremind_dx_auto_title = loginremind_dx_auto_title;
    }

    public void setLoginremind_no_dx_title(String loginremind_no_dx_title) {
        this.loginremind_no_dx_title = loginremind_no_dx_title;
    }

    public void setNotify_no_wifi_title(String notify_no_wifi_title) {
        this.notify_no_wifi_title = notify_no_wifi_title;
    }

    public void setMembership(boolean membership) {
        this.membership = membership;
    }

    public void setSubscrib(boolean subscrib) {
        this.subscrib = subscrib;
    }

    public void setFlow(boolean flow) {
        this.flow = flow;
    }

    public void setCart(boolean cart) {
        this.cart = cart;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setMultiscreen(boolean multiscreen) {
        this.multiscreen = multiscreen;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setUploadmedia(boolean uploadmedia) {
        this.uploadmedia = uploadmedia;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setReferrer(boolean referrer) {
        this.referrer = referrer;
    }

    public void setMessage_center(boolean message_center) {
        this.message_center = message_center;
    }

    public void setAdvise(boolean advise) {
        this.advise = advise;
    }

    public void setSetup(boolean setup) {
        this.setup = setup;
    }

    public void setFunction_guide(boolean function_guide) {
        this.function_guide = function_guide;
    }

    public void setAbout(boolean about) {
        this.about = about;
    }

    public void setQuality_auto_vod(boolean quality_auto_vod) {
        this.quality_auto_vod = quality_auto_vod;
    }

    public void setQuality_auto_live(boolean quality_auto_live) {
        this.quality_auto_live = quality_auto_live;
    }

    public void setFlow_url(String flow_url) {
        this.flow_url = flow_url;
    }

    public void setCart_url(String cart_url) {
        this.cart_url = cart_url;
    }

    public void setUpload_image_size(int upload_image_size) {
        this.upload_image_size = upload_image_size;
    }

    public void setUpload_video_size(int upload_video_size) {
        this.upload_video_size = upload_video_size;
    }

    public void setUpload_image_num(int upload_image_num) {
        this.upload_image_num = upload_image_num;
    }

    public void setUpload_video_num(int upload_video_num) {
        this.upload_video_num = upload_video_num;
    }

    public void setFunction_guide_url(String function_guide_url) {
        this.function_guide_url = function_guide_url;
    }

    public void setOpen_menber_content(String open_menber_content) {
        this.open_menber_content = open_menber_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getApp_questions() {
        return app_questions;
    }

    public void setApp_questions(String app_questions) {
        this.app_questions = app_questions;
    }

    public String getVip_rights_url() {
        return vip_rights_url;
    }

    public void setVip_rights_url(String vip_rights_url) {
        this.vip_rights_url = vip_rights_url;
    }

    public int getApp_online_service_requerst_time() {
        return app_online_service_requerst_time;
    }

    /**
     * Accepts any int, including 0 or a negative number, since no range check is made here.
     */
    public void setApp_online_service_requerst_time(int app_online_service_requerst_time) {
        this.app_online_service_requerst_time = app_online_service_requerst_time;
    }

    /**
     * Renders each of the fields as name=value with Strings in single quotes, so a null String
     * shows as 'null', which cannot be told apart from the text "null". The field order follows
     * neither the declarations nor the XML.
     */
    @Override
    public String toString() {
        return "ConfigureBean{" +
                "app_questions='" + app_questions + '\'' +
                ", app_about='" + app_about + '\'' +
                ", loginremind_dx_auto=" + loginremind_dx_auto +
                ", loginremind_dx_get=" + loginremind_dx_get +
                ", loginremind_no_dx=" + loginremind_no_dx +
                ", notify_no_wifi=" + notify_no_wifi +
                ", notify_delay_time=" + notify_delay_time +
                ", loginremind_no_regis_title='" + loginremind_no_regis_title + '\'' +
                ", loginremind_dx_auto_title='" + loginremind_dx_auto_title + '\'' +
                ", loginremind_no_dx_title='" + loginremind_no_dx_title + '\'' +
                ", notify_no_wifi_title='" + notify_no_wifi_title + '\'' +
                ", membership=" + membership +
                ", subscrib=" + subscrib +
                ", flow=" + flow +
                ", cart=" + cart +
                ", feedback=" + feedback +
                ", check=" + check +
                ", multiscreen=" + multiscreen +
                ", remote=" + remote +
                ", uploadmedia=" + uploadmedia +
                ", share=" + share +
                ", referrer=" + referrer +
                ", message_center=" + message_center +
                ", advise=" + advise +
                ", setup=" + setup +
                ", function_guide=" + function_guide +
                ", about=" + about +
                ", quality_auto_vod=" + quality_auto_vod +
                ", quality_auto_live=" + quality_auto_live +
                ", flow_url='" + flow_url + '\'' +
                ", cart_url='" + cart_url + '\'' +
                ", upload_image_size=" + upload_image_size +
                ", upload_video_size=" + upload_video_size +
                ", upload_image_num=" + upload_image_num +
                ", upload_video_num=" + upload_video_num +
                ", function_guide_url='" + function_guide_url + '\'' +
                ", open_menber_content='" + open_menber_content + '\'' +
                ", share_content='" + share_content + '\'' +
                ", android_version='" + android_version + '\'' +
                ", share_live='" + share_live + '\'' +
                ", share_vod='" + share_vod + '\'' +
                ", share_vod_category='" + share_vod_category + '\'' +
                ", share_special='" + share_special + '\'' +
                ", vac_address_url='" + vac_address_url + '\'' +
                ", userCode_url='" + userCode_url + '\'' +
                ", userCode_user_rule='" + userCode_user_rule + '\'' +
                ", app_online_service_requerst_time=" + app_online_service_requerst_time +
                ", ticket_batch_title='" + ticket_batch_title + '\'' +
                ", vip_voucher_receive='" + vip_voucher_receive + '\'' +
                ", vip_rights_url='" + vip_rights_url + '\'' +
                '}';
    }
}
