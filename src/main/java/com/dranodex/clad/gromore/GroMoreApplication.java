/*
 * Application proxy whose create step runs only the base adapter's behaviour.
 */
package com.dranodex.clad.gromore;

import com.dranodex.clsdk.adapter.CLAppAdapter;

public class GroMoreApplication extends CLAppAdapter {

    @Override
    public void onProxyCreate() {
        super.onProxyCreate();
    }

}
