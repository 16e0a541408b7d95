/*
 * Declares one initData operation that returns a String array and two int arrays through a
 * three-argument callback.
 */
package com.misavel.contract;

public interface VipColumnContract {

    void initData(BaseContract.CallBack3<String[], int[], int[]> cb);

}
