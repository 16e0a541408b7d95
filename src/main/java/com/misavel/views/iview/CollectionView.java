/*
 * Receives the stored collection entries after loading and after a deletion.
 */
package com.misavel.views.iview;

import com.misavel.base.db.DBBean;

import java.util.List;

public interface CollectionView {
    void getResult(List<DBBean> list);
    void delResult(List<DBBean> list);

}
