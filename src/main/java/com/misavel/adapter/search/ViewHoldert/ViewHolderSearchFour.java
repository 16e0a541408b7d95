/*
 * Caches the nested RecyclerView found in an inflated search row, so binding code reaches it
 * without repeating the lookup.
 */
package com.misavel.adapter.search.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.misavel.R;

public class ViewHolderSearchFour extends RecyclerView.ViewHolder {

    public RecyclerView rv_RecyclerView;

    public ViewHolderSearchFour(View itemView) {
        super(itemView);
        rv_RecyclerView = (RecyclerView) itemView.findViewById(R.id.rv_RecyclerView);
    }
}
