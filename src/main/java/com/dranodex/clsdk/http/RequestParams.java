/*
 * build returns a new map on every call, holding the app's package name and CLSingleSdk's
 * sub-package id. Callers such as RealNameVerifyDialog and CLSingleData add their own fields to it
 * without affecting other requests.
 */
package com.dranodex.clsdk.http;

import com.dranodex.clsdk.CLSingleSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields every request to the SDK server carries.
 */
public class RequestParams {

    private RequestParams() {
    }

    private static class SingletonClassInstance {
        private static final RequestParams sInstance = new RequestParams();
    }

    public static RequestParams getInstance() {
        return SingletonClassInstance.sInstance;
    }

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", CLSingleSdk.getInstance().getApplication().getPackageName());
        params.put("cl_sub_pkg_id", CLSingleSdk.getInstance().getSubPackageId());
        return params;
    }
}
