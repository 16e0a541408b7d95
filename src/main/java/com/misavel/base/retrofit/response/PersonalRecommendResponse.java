/*
 * Extends NoDataBaseResponse with one RecommendCodeBean data field, held as given, with a getter
 * and setter.
 */
package com.misavel.base.retrofit.response;

import com.misavel.base.Model.RecommendCodeBean;

public class PersonalRecommendResponse extends NoDataBaseResponse{
    private RecommendCodeBean data;

    public RecommendCodeBean getData() {
        return data;
    }

    public void setData(RecommendCodeBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The parent's text comes first, then this class's data, with no separator between them.
        return super.toString() + "PersonalRecommendResponse{" +
                "data=" + data + "}";
    }
}
