/*
 * Adds nothing to NoDataBaseResponse; toString returns the parent's text unchanged.
 */
package com.misavel.base.retrofit.response;

public class UpJPushResponse extends NoDataBaseResponse{

    @Override
    public String toString() {
        return super.toString();
    }
}
