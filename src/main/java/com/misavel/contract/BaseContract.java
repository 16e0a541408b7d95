/*
 * Generic callback interfaces taking zero to three arguments, each declared non-null. The contract
 * interfaces use them to hand back results.
 */
package com.misavel.contract;

import android.support.annotation.NonNull;

public class BaseContract {


    public interface CallBack3<T,R,S> {
        void function3(@NonNull T tData, @NonNull R rData, @NonNull S sData);
    }

    public interface CallBack2<T,R> {
        void function2(@NonNull T tData, @NonNull R rData);
    }

    public interface CallBack1<T> {
        void function1(@NonNull T data);
    }

    public interface CallBack {
        void function0();
    }

}
