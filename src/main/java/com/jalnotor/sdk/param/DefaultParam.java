package com.jalnotor.sdk.param;

/**
 * Default values of the parameters. Every server address goes through {@link #local(String)}:
 * when the system property "jalnotor.server" holds a host name or IP, it replaces the host of the
 * address and the port stays, so a run or a test points all servers at this machine.
 */
public class DefaultParam {
    public static final String SERVER_PROPERTY = "jalnotor.server";

    public static final String user = "guest";
    public static final String password = "guest";
    public static final String user_input = "";
    public static final String password_input = "";

    public static final String ois = local("server-a.example:5001");
    public static final String epgs = local("server-b.example:28080");
    public static final String epg = "default";
    public static final String rms = local("server-b.example:8080");
    public static final String smplAdress = local("server-a.example:8080");
    public static final String user_info = local("server-a.example:8080");
    public static final String logs = local("server-b.example:8080");
    public static final String upgradeUrl = "http://" + local("server-b.example:8080") + "/public/upgrade/jstv/upgrade.xml?";

    public static final String protocol = "hls";
    public static final String language = "zh";
    public static final String terminal_type = "3";
    public static final String channel = "official";
    public static final String apk_versioncode = "1";
    public static final String quality = "2";

    /**
     * "host:port" with the host replaced by the "jalnotor.server" property when it is set.
     */
    public static String local(String address) {
        String host = System.getProperty(SERVER_PROPERTY);
        if (address == null || host == null || host.trim().isEmpty()) {
            return address;
        }
        int i = address.lastIndexOf(':');
        return host.trim() + (i < 0 ? "" : address.substring(i));
    }
}
