/* Stands in for the missing application-monitoring agent (Welvilio): an exception the app reports itself,
   passed to WebViewMonitor's worker in a Bundle. */
package com.welvilio.agent.android.harvest.crash;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserException implements Parcelable {
    private String exceptionName;
    private String causedBy;
    private String errorDump;
    private long time;

    public String getExceptionName() {
        return exceptionName;
    }

    public String getCausedBy() {
        return causedBy;
    }

    public String getErrorDump() {
        return errorDump;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exceptionName);
        dest.writeString(causedBy);
        dest.writeString(errorDump);
        dest.writeLong(time);
    }
}
