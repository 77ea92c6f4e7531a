package com.dranodex.clsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.utils.ResourceUtil;

/**
 * 协议详情弹窗，根据 DialogType 的常量在 WebView 中加载对应的 asset html 页面。
 */
public final class PrivacyDetailDialog extends Dialog {

    /**
     * 展示类型常量。
     */
    public static final class DialogType {
        public static final int USER_PROTOCOL = 1;
        public static final int PRIVACY_POLICY = 2;
        public static final int REAL_NAME_PROTOCOL = 3;

        /**
         * values() returns a copy of this array, so callers cannot change the set of known types.
         */
        private static final int[] VALUES = new int[]{USER_PROTOCOL, PRIVACY_POLICY, REAL_NAME_PROTOCOL};

        public static int[] values() {
            return VALUES.clone();
        }

        protected DialogType() {}
    }

    private Context context;
    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;
    private int type;

    private PrivacyDetailDialog(Context context, int type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.type = type;
        // Outside taps do not close the dialog, but cancelable is left at its default, so the
        // system back key still can.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each call builds and shows a new instance without returning it, so callers cannot dismiss it
     * themselves.
     */
    public static void showDialog(Context context, int type) {
        PrivacyDetailDialog dialog = new PrivacyDetailDialog(context, type);
        dialog.show();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "cl_single_dialog_detail"));

        // 从 PluginHandler 读取各协议的地址
        String userProtocolUrl = PluginHandler.getInstance().getParams().get("user_protocol_url");
        String privacyPolicyUrl = PluginHandler.getInstance().getParams().get("privacy_policy_url");
        String realNameProtocolUrl = PluginHandler.getInstance().getParams().get("real_name_protocol_url");

        String defaultUserProtocol = "cl_single_biling_user_protocol.html";
        String defaultPrivacyPolicy = "cl_single_biling_privacy_policy.html";
        String defaultRealNameProtocol = "cl_single_biling_real_name_protocol.html";

        String title = "";
        String pageName = "";
        // 三个地址齐全时取其文件名
        if (!TextUtils.isEmpty(userProtocolUrl)
                && !TextUtils.isEmpty(privacyPolicyUrl)
                && !TextUtils.isEmpty(realNameProtocolUrl)) {
            // If any one of the three URLs is empty, all three defaults stay. Otherwise the name
            // is the text after the last '/', so "docs/legal/terms.html" gives "terms.html". With
            // no '/', lastIndexOf returns -1 and the whole string is kept.
            defaultUserProtocol = userProtocolUrl.substring(userProtocolUrl.lastIndexOf('/') + 1);
            defaultPrivacyPolicy = privacyPolicyUrl.substring(privacyPolicyUrl.lastIndexOf('/') + 1);
            defaultRealNameProtocol = realNameProtocolUrl.substring(realNameProtocolUrl.lastIndexOf('/') + 1);
        }

        this.backButton = findViewById(ResourceUtil.getId(context, "cl_single_btn_back"));
        this.titleView = findViewById(ResourceUtil.getId(context, "cl_single_tv_title"));
        this.webView = findViewById(ResourceUtil.getId(context, "cl_single_wv_content"));

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });

        // 根据 type 分配标题与页面文件
        // For an unknown type, title and page stay empty, nothing renders, and only the back
        // button works.
        if (type == PrivacyDetailDialog.DialogType.USER_PROTOCOL) {
            title = "用户协议";
            pageName = defaultUserProtocol;
        } else if (type == PrivacyDetailDialog.DialogType.PRIVACY_POLICY) {
            title = "隐私政策";
            pageName = defaultPrivacyPolicy;
        } else if (type == PrivacyDetailDialog.DialogType.REAL_NAME_PROTOCOL) {
            title = "认证服务协议";
            pageName = defaultRealNameProtocol;
        }

        // 标题与资源路径齐全时才渲染
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageName)) {
            this.titleView.setText(title);
            // The page name is appended as is, so it must be a path relative to the app's assets
            // folder.
            this.webView.loadUrl("file:///android_asset/" + pageName);
        }
    }
}
