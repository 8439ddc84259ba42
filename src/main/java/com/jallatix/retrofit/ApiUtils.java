/*
 * Returns an ApiInterface built by Retrofit from the client RetrofitBuilder gives for
 * Constant.baseURL.
 */
package com.jallatix.retrofit;

import com.jallatix.utils.Constant;

public class ApiUtils {
    public static ApiInterface getApiCalling(){
            return RetrofitBuilder.getClient(Constant.baseURL).create(ApiInterface.class);
    }
}
