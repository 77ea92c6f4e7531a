/*
 * Creates plug-in adapters by reflection from class names in the settings and registers each one
 * with CLSingleSdk. init does this for cl_joint_plugin and ignores the returned adapter.
 * CLSingleAd reuses newAdapter for cl_ad_plugin.
 */
package com.dranodex.clsdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.adapter.CLActivityAdapter;
import com.dranodex.clsdk.utils.LogUtil;

/**
 * Creates the joint adapter named by cl_joint_plugin, if any.
 */
public class CLSingleJoint {

    private CLSingleJoint() {
    }

    private static class SingletonClassInstance {
        private static final CLSingleJoint sInstance = new CLSingleJoint();
    }

    public static CLSingleJoint getInstance() {
        return SingletonClassInstance.sInstance;
    }

    public void init(Activity activity) {
        newAdapter(activity, "cl_joint_plugin");
    }

    /**
     * Creates the adapter class named by the setting with its (Activity) constructor and adds it
     * to CLSingleSdk. Returns null when none is set or it can't be created.
     */
    static CLActivityAdapter newAdapter(Activity activity, String key) {
        String name = PluginHandler.getInstance().getParams().get(key);
        if (TextUtils.isEmpty(name)) {
            LogUtil.i("no " + key + " in cl_single_params_config.properties");
            return null;
        }
        try {
            // The class needs a public constructor taking exactly one Activity. A missing class,
            // no such constructor, a throwing constructor or a class that isn't a
            // CLActivityAdapter all land in the catch, and nothing is registered.
            CLActivityAdapter adapter = (CLActivityAdapter) Class.forName(name)
                    .getConstructor(Activity.class).newInstance(activity);
            CLSingleSdk.getInstance().addActivityAdapter(adapter);
            return adapter;
        } catch (Exception e) {
            LogUtil.e(key + " " + name + " can't be created: " + e);
            return null;
        }
    }
}
