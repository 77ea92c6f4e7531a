/*
 * Loads key/value settings from an asset properties file into one shared map, which other SDK
 * classes read by key through getParams. initConfig must run before those reads; until then every
 * lookup gives null. It also sets the static sIsDebug flag.
 */
package com.dranodex.clsdk;

import android.content.Context;

import com.dranodex.clsdk.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds the plug-in settings read from assets/cl_single_params_config.properties.
 */
public class PluginHandler {

    public static boolean sIsDebug;
    private final Map<String, String> mParams = new HashMap<>();

    private PluginHandler() {
    }

    private static class SingletonClassInstance {
        private static final PluginHandler sInstance = new PluginHandler();
    }

    public static PluginHandler getInstance() {
        return SingletonClassInstance.sInstance;
    }

    /**
     * Empty until initConfig has run.
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    public void initConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("cl_single_params_config.properties")) {
            properties.load(in);
        } catch (Exception e) {
            LogUtil.e("cl_single_params_config.properties can't be read: " + e);
        }
        // A missing or unreadable file leaves properties empty, which sets sIsDebug to false.
        // Values are trimmed because Properties keeps trailing spaces, and "true " would otherwise
        // parse as false.
        for (String key : properties.stringPropertyNames()) {
            mParams.put(key, properties.getProperty(key).trim());
        }
        sIsDebug = Boolean.parseBoolean(mParams.get("is_debug"));
    }
}
