/* Stand-in for Umeng share's list of share targets (share service, not served): the one the share board names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SMS
}
