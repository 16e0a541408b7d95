/*
 * Loads the personal screen's data through PersonalModelImpl and passes itself as the listener. It
 * then forwards the model's list or error to the view when one is set.
 */
package com.misavel.presenter;

import android.content.Context;

import com.misavel.model.PersonalModel;
import com.misavel.model.PersonalModelImpl;
import com.misavel.views.iview.PersonalView;

import java.util.List;

public class PersonalPresenterImpl implements PersonalPresenter, PersonalModelImpl.OnInitDataListener {

    private Context mContext;
    private PersonalView mPersonalView;

    private PersonalModel mPersonalModel;

    public PersonalPresenterImpl(Context context, PersonalView view) {
        mContext = context;
        mPersonalView = view;

        mPersonalModel = new PersonalModelImpl();
    }

    /**
     * The list from the model goes to the view unchanged.
     */
    @Override
    public void onSuccess(List<String> initDatas) {
        if (mPersonalView != null) {
            mPersonalView.getSuccess(initDatas);
        }

    }

    @Override
    public void onError() {
        if (mPersonalView != null) {
            mPersonalView.getError();
        }

    }

    @Override
    public void initData() {
        if (mPersonalModel != null) {
            mPersonalModel.initData(mContext, this);
        }
    }
}
