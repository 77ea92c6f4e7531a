/*
 * Shows a non-cancellable consent dialog sized to 90% of screen width and 50% of height, whose
 * text embeds two clickable agreement labels. Clicking a label calls the matching listener, reject
 * only shows a toast, and agree calls AgreeListener and then dismisses. The three listeners are
 * captured at construction through showDialog and read later from the view callbacks.
 */
package com.dranodex.clsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.clsdk.utils.ResourceUtil;
import com.dranodex.clsdk.utils.ToastUtil;

/**
 * 首次启动隐私指引弹窗。包含用户协议/隐私政策的快捷跳转链接，同意后触发回调。
 */
public final class PrivacyGuideDialog extends Dialog {

    public interface UserProtocolClickListener {
        void onUserProtocolClick();
    }

    public interface PrivacyClickListener {
        void onPrivacyClick();
    }

    public interface AgreeListener {
        void onAgree();
    }

    private Context context;
    private AgreeListener agreeListener;
    private UserProtocolClickListener userProtocolListener;
    private PrivacyClickListener privacyListener;

    private TextView contentView;
    private Button rejectButton;
    private Button agreeButton;

    private int width;
    private int height;

    private PrivacyGuideDialog(Context context, AgreeListener agree,
                               UserProtocolClickListener proto, PrivacyClickListener priv) {
        super(context, ResourceUtil.getStyleId(context, "clSingleDetailDialogTheme"));
        this.context = context;
        this.agreeListener = agree;
        this.userProtocolListener = proto;
        this.privacyListener = priv;
        // With both set to false, neither the back key nor an outside tap closes the dialog,
        // leaving the agree button as the only exit in its own UI.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 按屏幕比例确定弹窗尺寸：宽 90%，高 50%
        this.width = (int) (getScreenWidth(this.context) * 0.9);
        this.height = (int) (getScreenHeight(this.context) * 0.5);
    }

    private static int getScreenWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    private static int getScreenHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    public static void showDialog(Context context, AgreeListener agree,
                                  UserProtocolClickListener proto, PrivacyClickListener priv) {
        PrivacyGuideDialog dialog = new PrivacyGuideDialog(context, agree, proto, priv);
        dialog.show();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cl_single_dialog_privacy_guide"), null));

        RelativeLayout root = findViewById(ResourceUtil.getId(context, "cl_single_rl_root"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.width, this.height);
        root.setLayoutParams(params);

        this.contentView = findViewById(ResourceUtil.getId(context, "cl_single_tv_content"));
        this.rejectButton = findViewById(ResourceUtil.getId(context, "cl_single_btn_reject"));
        this.agreeButton = findViewById(ResourceUtil.getId(context, "cl_single_btn_agree"));

        // 拼装引导文案：开端语 + 用户协议链接 + 与 + 隐私政策链接 + 同意说明
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢您信任并选择我们游戏！\n");
        builder.append("我们非常重视您的个人信息和隐私保护，为了保障您的个人权益，在您进入游戏前，请务必审核阅读");
        builder.append(buildAgreementLink(PrivacyDetailDialog.DialogType.USER_PROTOCOL));
        builder.append("与");
        builder.append(buildAgreementLink(PrivacyDetailDialog.DialogType.PRIVACY_POLICY));
        builder.append("内的所有条款。\n\n");
        builder.append("您点击“同意”的行为即表示您已阅读完毕并同意《用户协议》和《隐私政策》的全部内容。");

        // LinkMovementMethod is needed for clicks to reach the ClickableSpans; without it the
        // labels would be styled but inert.
        this.contentView.setText(builder);
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        this.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Rejecting leaves the dialog open; nothing is stored and no callback runs.
                ToastUtil.centerS("需同意才能进入游戏", context);
            }
        });

        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The listener runs before dismiss(), so in the splash flow the consent flag is
                // saved and the next step starts while this dialog is still showing.
                if (agreeListener != null) {
                    agreeListener.onAgree();
                }
                dismiss();
            }
        });
    }

    /**
     * 构造用户协议/隐私政策的可点击链接片段。
     */
    private SpannableString buildAgreementLink(final int type) {
        // Only USER_PROTOCOL and PRIVACY_POLICY get a label, so type must be one of those two;
        // both calls in onCreate pass exactly those.
        String text = null;
        if (PrivacyDetailDialog.DialogType.USER_PROTOCOL == type) {
            text = "《用户协议》";
        } else if (PrivacyDetailDialog.DialogType.PRIVACY_POLICY == type) {
            text = "《隐私政策》";
        }

        SpannableString spannable = new SpannableString(text);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public final void onClick(View v) {
                // The type is captured as final, so each span remembers which listener it fires; a
                // null listener makes the click do nothing.
                if (PrivacyDetailDialog.DialogType.USER_PROTOCOL == type && userProtocolListener != null) {
                    userProtocolListener.onUserProtocolClick();
                } else if (PrivacyDetailDialog.DialogType.PRIVACY_POLICY == type && privacyListener != null) {
                    privacyListener.onPrivacyClick();
                }
            }

            @Override
            public final void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link style with a fixed color and no underline.
                ds.setColor(Color.parseColor("#f7cc46"));
                ds.setUnderlineText(false);
            }
        };
        // The span covers the whole label, brackets included, so tapping any character triggers
        // it.
        spannable.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
