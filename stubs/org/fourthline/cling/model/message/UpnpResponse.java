// Stand-in for Cling's UpnpResponse: the status of a failed action.
package org.fourthline.cling.model.message;

public class UpnpResponse {

    public static final int INTERNAL_SERVER_ERROR = 500;

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "(" + statusCode + ") " + statusMessage;
    }
}
