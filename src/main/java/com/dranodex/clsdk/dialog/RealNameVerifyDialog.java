/*
 * Checks a name and id card number, either at once or through the SDK server, depending on useApi.
 * Success goes through onVerified, which stores the result, closes the dialog and only then runs
 * the agree callback. Refusing closes the dialog and runs the refuse callback.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.base.BaseTask;
import com.dranodex.clsdk.http.HttpRequest;
import com.dranodex.clsdk.http.RequestParams;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.dranodex.clsdk.utils.ResourceUtil;
import com.dranodex.clsdk.utils.ToastUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 实名认证弹窗：姓名与身份证号，需要时由 SDK 服务端校验，成功后记录 "khrn" 与 "kic"。
 */
public final class RealNameVerifyDialog extends Dialog {

    public interface AgreeClickCallback {
        void onClick();
    }

    public interface RefuseClickCallback {
        void onClick();
    }

    private final Activity activity;
    private final boolean useApi;
    private final AgreeClickCallback agreeCallback;
    private final RefuseClickCallback refuseCallback;
    private EditText nameView;
    private EditText idCardView;

    private RealNameVerifyDialog(Activity activity, boolean useApi, AgreeClickCallback agree,
                                 RefuseClickCallback refuse) {
        // The style is looked up by name in the host package; a missing name gives id 0.
        super(activity, ResourceUtil.getStyleId(activity, "clSingleDetailDialogTheme"));
        this.activity = activity;
        this.useApi = useApi;
        this.agreeCallback = agree;
        this.refuseCallback = refuse;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static void showDialog(Activity activity, boolean useApi, AgreeClickCallback agree,
                                  RefuseClickCallback refuse) {
        new RealNameVerifyDialog(activity, useApi, agree, refuse).show();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "cl_single_dialog_real_name"));
        nameView = findViewById(ResourceUtil.getId(activity, "cl_single_et_name"));
        idCardView = findViewById(ResourceUtil.getId(activity, "cl_single_et_id_card"));
        // Calls PrivacyDetailDialog.showDialog without dismissing this dialog, so the typed name
        // and number stay in place.
        findViewById(ResourceUtil.getId(activity, "cl_single_tv_protocol")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PrivacyDetailDialog.showDialog(activity, PrivacyDetailDialog.DialogType.REAL_NAME_PROTOCOL);
            }
        });
        // dismiss comes before the callback, so the callback runs with this dialog already closed.
        findViewById(ResourceUtil.getId(activity, "cl_single_btn_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
                refuseCallback.onClick();
            }
        });
        findViewById(ResourceUtil.getId(activity, "cl_single_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        final String name = nameView.getText().toString().trim();
        final String idCard = idCardView.getText().toString().trim();
        // Whitespace-only input trims to empty and gets a short centered toast, and the dialog
        // stays open for another try.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtil.centerS("请输入姓名和身份证号", activity);
            return;
        }
        // With useApi false, any non-empty pair is accepted without contacting the server.
        if (!useApi) {
            onVerified(idCard);
            return;
        }
        // The thread-pool executor runs this request alongside other AsyncTasks, not in the
        // default serial queue.
        new BaseTask(activity) {
            @Override
            protected Object doInBackground(Object... objects) {
                // This runs on a pool thread: a fresh map of base fields is built, then name and
                // id_card are added to it.
                Map<String, String> params = RequestParams.getInstance().build();
                params.put("name", name);
                params.put("id_card", idCard);
                String url = PluginHandler.getInstance().getParams().get("sdk_server_url") + "/api/index/real_name";
                return HttpRequest.request("RealNameTask", url, params);
            }

            // Runs on the main thread. A failed request gives null, and new JSONObject(null)
            // throws, so network errors, non-JSON bodies and a missing code all end in the generic
            // retry toast. Code 0 verifies; any other code shows the server's msg.
            @Override
            protected void onResult(Object result) {
                try {
                    JSONObject jObj = new JSONObject((String) result);
                    if (jObj.getInt("code") == 0) {
                        onVerified(idCard);
                    } else {
                        ToastUtil.centerL(jObj.getString("msg"), activity);
                    }
                } catch (Exception e) {
                    ToastUtil.centerL("实名认证失败，请稍后重试", activity);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onVerified(String idCard) {
        // The preferences are written with apply before dismiss, so anything the agree callback
        // reads already sees them in memory.
        PreferencesUtil.putBoolean(activity, "P_F_PRI", "khrn", true);
        PreferencesUtil.putString(activity, "P_F_PRI", "kic", idCard);
        dismiss();
        agreeCallback.onClick();
    }
}
