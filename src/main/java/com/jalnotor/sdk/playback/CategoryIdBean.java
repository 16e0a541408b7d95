/*
 * Serializable wrapper around a list of integer category ids, with a toString that prints the
 * list.
 */
package com.jalnotor.sdk.playback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "categoryIds" array of a catch-up record.
 */
public class CategoryIdBean implements Serializable {

    private ArrayList<Integer> categoryIds;

    public ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Override
    public String toString() {
        // A null list prints as "null" through string concatenation; otherwise the list prints in
        // bracket form, such as [3, 7].
        return "CategoryIdBean{categoryIds=" + categoryIds + "}";
    }
}
