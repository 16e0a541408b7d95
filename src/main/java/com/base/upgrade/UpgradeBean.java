/*
 * Holds one parsed upgrade descriptor: either an app update (package, version, download url, md5)
 * or a system update (version, backup flag), plus hardware, project, serial and MAC ranges and
 * prompt texts in several languages. UpgradeCheck.parseUpgradeXml fills the public fields from XML
 * attributes and hands the bean to CheckListener.finish; getMessageByLanguage then picks the
 * prompt text for the device language.
 */
package com.base.upgrade;

import android.text.TextUtils;

import com.jalnotor.sdk.param.Parameter;

import java.io.Serializable;

/**
 * 升级所依赖的各项数据模型
 */
public class UpgradeBean implements Serializable {

    /**
     * Fixed so that a serialized bean stays readable after fields are added; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2179560047608991043L;
    /**
     * 是否为app升级,true为应用升级,false为系统升级
     */
    public boolean isApp = true;
    /**
     * 下载的url地址
     */
    public String url = "";
    /**
     * md5校验值
     */
    public String md5 = "";
    /**
     * 是否需要升级
     */
    public boolean isupgrade = false;
    /**
     * 是否与用户交互
     */
    public boolean interactive = true;
    /**
     * 升级提示消息
     */
    public String msg = "";
    /**
     * Per-language prompt texts; parseUpgradeXml fills them only from an app element, so for a
     * system upgrade they stay empty and getMessageByLanguage falls back to msg.
     */
    public String msg_zh = "";
    public String msg_zhhk = "";
    public String msg_en = "";
    public String msg_fil = "";
    public String msg_ko = "";
    public String msg_th = "";
    public String msg_vie = "";
    public String msg_ind = "";

    /**
     * 程序包名
     */
    public String appPackageName = "";
    /**
     * 程序版本名称
     */
    public String appVersionName = "";
    /**
     * 程序版本号
     */
    public int appVersionCode = 0;

    /**
     * 产品硬件类型
     */
    public String systemHardware = "";

    /**
     * 产品硬件代号
     */
    public String systemProject = "";
    /**
     * 硬件范围开始序列号
     */
    public String systemSerialStart = "";
    /**
     * 硬件范围结束序列号
     */
    public String systemSerialEnd = "";
    /**
     * Mac开始序列号
     */
    public String systemMacStart = "";
    /**
     * Mac结束序列号
     */
    public String systemMacEnd = "";

    /**
     * 系统版本
     */
    public String systemVersion = "";

    /**
     * 芯片类型，取自升级 xml 的根节点名
     */
    public String systemChipType = "";

    /**
     * 系统备份
     */
    public boolean systemBackup = false;

    /**
     * Used for the parse result log; interactive is printed under the label mode.
     */
    @Override
    public String toString() {

        return "isApp: " + this.isApp + ", url: " + url + ", md5: " + md5 + ", isupgrade: " + isupgrade + ", mode: "
                + interactive + ", msg: " + msg + ", msg_zh: " + msg_zh + ", msg_zhhk: " + msg_zhhk + ", msg_en: "
                + msg_en + ", msg_ko: " + msg_ko + ", msg_vie: " + msg_vie + ", msg_th: " + msg_th + ", msg_ind: " + msg_ind + ", msg_fil: " + msg_fil + ", packageName: "
                + appPackageName + ", versionCode: " + appVersionCode + ", versionName: " + appVersionName
                + ", systemVersion: " + systemVersion + ", systemChipType: " + systemChipType + ", systemBackup: " + systemBackup + ", hardware: " + systemHardware + ", project: " + systemProject
                + ", serialStart: " + systemSerialStart + ", serialEnd: " + systemSerialEnd + ", macStart: "
                + systemMacStart + ", macEnd: " + systemMacEnd;
    }

    /**
     * Selects the prompt by exact, case-sensitive match of the language parameter against zh,
     * zh_hk, en, ind, ko, fil, th and vie; any other code, a null language, or an empty localized
     * text falls back to the generic msg. Example: language ko with msg_ko empty returns msg.
     */
    public String getMessageByLanguage() {
        String message = null;
        String language = Parameter.get("language");

        if (language != null) {
            if (language.equals("zh")) {
                message = msg_zh;
            } else if (language.equals("zh_hk")) {
                message = msg_zhhk;
            } else if (language.equals("en")) {
                message = msg_en;
            } else if (language.equals("ind")) {
                message = msg_ind;
            } else if (language.equals("ko")) {
                message = msg_ko;
            } else if (language.equals("fil")) {
                message = msg_fil;
            } else if (language.equals("th")) {
                message = msg_th;
            } else if (language.equals("vie")) {
                message = msg_vie;
            }
        }
        if (TextUtils.isEmpty(message)) {
            message = msg;
        }

        return message;
    }
}
