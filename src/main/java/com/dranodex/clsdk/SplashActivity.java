/*
 * Runs the launch sequence ahead of the game activity: a fade-in splash, the privacy consent
 * dialog, then a branch on SDK parameters. That branch launches at once, goes to runtime
 * permissions, or first fetches server flags that drive real-name and anti-addiction checks.
 * Progress is kept in PreferencesUtil under "P_F_PRI", so later launches skip steps already
 * passed. PermissionManager is created with launchGame() as its finish callback, so most branches
 * end in permissionManager.start().
 */
package com.dranodex.clsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dranodex.clsdk.http.HttpRequest;
import com.dranodex.clsdk.http.RequestParams;
import com.dranodex.clsdk.base.BaseTask;
import com.dranodex.clsdk.permission.PermissionManager;
import com.dranodex.clsdk.dialog.AntiAddictionDialog;
import com.dranodex.clsdk.dialog.PrivacyDetailDialog;
import com.dranodex.clsdk.dialog.PrivacyGuideDialog;
import com.dranodex.clsdk.dialog.RealNameVerifyDialog;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.dranodex.clsdk.utils.TimeUtil;
import com.dranodex.clsdk.utils.ToastUtil;

import org.json.JSONObject;

public class SplashActivity extends Activity {

	private String showSplash;
	private PermissionManager permissionManager;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		showSplash = "YES";
		// The three IDs are copied into the CLSingleSdk singleton because proceed() reads them
		// back from there to pick its branch.
		CLSingleSdk.getInstance().setTapClientId(PluginHandler.getInstance().getParams().get("taptap_client_id"));
		CLSingleSdk.getInstance().setHykbGameId(PluginHandler.getInstance().getParams().get("hykb_game_id"));
		CLSingleSdk.getInstance().setM4399GameKey(PluginHandler.getInstance().getParams().get("4399_game_key"));
		permissionManager = PermissionManager.create(this, new PermissionManager.OnAllFinishCallback() {
			@Override
			public void onAllFinish() {
				launchGame();
			}
		});
		if ("YES".equals(showSplash)) {
			LogUtil.i("need splash");
			setContentView(getResources().getIdentifier("cl_single_splash", "layout", getPackageName()));
			// The image fades from transparent to opaque over 2000 ms and plays once; the privacy
			// step starts only when the animation ends.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation.setRepeatMode(Animation.REVERSE);
			alphaAnimation.setRepeatCount(0);
			alphaAnimation.setDuration(2000L);
			ImageView image = findViewById(getResources()
					.getIdentifier("cl_single_splash_img", "id", getPackageName()));
			image.setAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					showPrivacyDialog();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
		} else {
			LogUtil.i("don't need splash");
			showPrivacyDialog();
		}
	}

	/**
	 * 先判断隐私协议是否同意，同意则直接进入proceed()，跳过弹窗。
	 */
	final void showPrivacyDialog() {
		boolean hasAgreed = PreferencesUtil.getBoolean(activity, "P_F_PRI", "khsp", false);
		if (hasAgreed) {
			proceed();
			return;
		}
		// The guide dialog cannot be cancelled and its reject button only shows a toast, so
		// onAgree is the only way forward. The two link listeners open detail pages on top of it
		// without closing it.
		PrivacyGuideDialog.showDialog(activity, new PrivacyGuideDialog.AgreeListener() {
			@Override
			public void onAgree() {
				PreferencesUtil.putBoolean(activity, "P_F_PRI", "khsp", true);
				proceed();
			}
		}, new PrivacyGuideDialog.UserProtocolClickListener() {
			@Override
			public void onUserProtocolClick() {
				PrivacyDetailDialog.showDialog(activity, PrivacyDetailDialog.DialogType.USER_PROTOCOL);
			}
		}, new PrivacyGuideDialog.PrivacyClickListener() {
			@Override
			public void onPrivacyClick() {
				PrivacyDetailDialog.showDialog(activity, PrivacyDetailDialog.DialogType.PRIVACY_POLICY);
			}
		});
	}

	/**
	 * 判断是否需要联网初始化，联网初始化后再判断跟直接申请权限。
	 */
	private void proceed() {
		String requestSdkServer = PluginHandler.getInstance().getParams().get("request_sdk_server");
		String tapClientId = CLSingleSdk.getInstance().getTapClientId();
		String hykbGameId = CLSingleSdk.getInstance().getHykbGameId();
		String m4399GameKey = CLSingleSdk.getInstance().getM4399GameKey();
		// Order matters here. A non-empty tapClientId skips both permissions and server init.
		// Otherwise, the adult flag "kia" written by checkAge, or a non-empty hykbGameId or
		// m4399GameKey, goes straight to permissions. Only after that is "request_sdk_server"
		// consulted, and only the exact string "true" starts the network init.
		if (!TextUtils.isEmpty(tapClientId)) {
			launchGame();
		} else if (PreferencesUtil.getBoolean(activity, "P_F_PRI", "kia", false)
				|| !TextUtils.isEmpty(hykbGameId)
				|| !TextUtils.isEmpty(m4399GameKey)) {
			permissionManager.start();
		} else {
			if (!"true".equals(requestSdkServer)) {
				permissionManager.start();
			} else {
				new InitConfigTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private void launchGame() {
		try {
			// The game activity is resolved by class name at runtime. If the class is absent, the
			// exception is only printed, finish() is skipped and the splash stays on screen.
			Class<?> cls = Class.forName("org.cocos2dx.javascript.AppActivity");
			Intent intent = new Intent(SplashActivity.this, cls);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches init flags off the main thread, then onResult runs the real-name and age checks
	 * before the permission flow. The boolean fields hold defaults that stand whenever the
	 * response is not code 0 or fails to parse.
	 */
	final class InitConfigTask extends BaseTask {

		public InitConfigTask(Activity activity) {
			super(activity);
		}

		/**
		 * 是否需要实名认证
		 */
		private boolean realNameRequired = true;

		// 这些字段由服务端 /api/index/init 接口的响应 JSON 填充
		boolean antiAddictionEnabled = true;       // 是否启用防沉迷
		boolean holidayRestricted = false;          // 是否为节假日
		boolean realNameUseApi = true;              // 是否使用实名接口

		@Override
		protected final Object doInBackground(Object[] objects) {
			String url = PluginHandler.getInstance().getParams().get("sdk_server_url") + "/api/index/init";
			return HttpRequest.request("InitTask", url, RequestParams.getInstance().build());
		}

		@Override
		protected final void onResult(Object result) {
			String json = (String) result;
			try {
				JSONObject jObj = new JSONObject(json);
				// A flag is true only for 1, so "holiday": 2 reads as false. A missing key throws
				// into the catch and keeps the fields set so far. For example, without
				// "anti_addiction", realNameRequired comes from the server and the other three
				// keep their defaults.
				int code = jObj.getInt("code");
				if (code == 0) {
					JSONObject dataObj = jObj.getJSONObject("data");
					realNameRequired = dataObj.getInt("real_name") == 1;
					antiAddictionEnabled = dataObj.getInt("anti_addiction") == 1;
					holidayRestricted = dataObj.getInt("holiday") == 1;
					realNameUseApi = dataObj.getInt("real_name_use_api") == 1;
				} else {
					ToastUtil.centerL("抱歉，出错了！\n"
									+ "msg=" + jObj.getString("msg") + "\n"
									+ "code=" + code,
							SplashActivity.this.activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.centerL("JSON解析异常\n"
								+ "result=" + json,
						SplashActivity.this.activity);
			}
			// Reached after success, an error code or a parse failure alike, so a failed request
			// still continues, with real name required and anti-addiction on by default.
			if (realNameRequired) {
				// 需要实名，且未实名 → 弹实名弹窗
				if (!PrivacyPrefs.isRealNameAgreed(SplashActivity.this.activity)) {
					// Both dialog buttons lead to the same next step, so refusing verification
					// does not stop the flow.
					RealNameVerifyDialog.showDialog(SplashActivity.this.activity, realNameUseApi,
							new RealNameVerifyDialog.AgreeClickCallback() {
								@Override
								public void onClick() {
									if (antiAddictionEnabled) {
										checkAge();
									} else {
										permissionManager.start();
									}
								}
							},
							new RealNameVerifyDialog.RefuseClickCallback() {
								@Override
								public void onClick() {
									if (antiAddictionEnabled) {
										checkAge();
									} else {
										permissionManager.start();
									}
								}
							});
					return;
				}
				// 已实名 → 判断年龄，走防沉迷或权限
				checkAge();
			} else {
				// 不需要实名，但已经实名过 → 走防沉迷或权限
				if (PrivacyPrefs.isRealNameAgreed(SplashActivity.this.activity)) {
					checkAge();
				} else {
					permissionManager.start();
				}
			}
		}

		final void checkAge() {
			int age = TimeUtil.getAgeFromIdCard(PreferencesUtil.getString(SplashActivity.this.activity, "P_F_PRI", "kic", ""));
			// A minor with anti-addiction on is blocked unless holidayRestricted is set and
			// TimeUtil.getHour() returns 20; that case starts a time-polling loop and lets play
			// proceed. Adults get "kia" stored, which makes proceed() skip server init on later
			// launches.
			if (age < 18) {
				if (antiAddictionEnabled) {
					if (holidayRestricted && TimeUtil.getHour() == 20) {
						CLSingleSdk.getInstance().startLoopToGetTime(SplashActivity.this.activity);
						permissionManager.start();
						return;
					}
					AntiAddictionDialog.showDialog(SplashActivity.this.activity, new AntiAddictionDialog.ClickCallback() {
						@Override
						public void onClick() {
							SplashActivity.this.finish();
							// Ends the activity and the process, so a blocked minor never reaches
							// launchGame().
							System.exit(0);
						}
					}, AntiAddictionDialog.DialogStyle.UNDERAGE);
				} else {
					permissionManager.start();
				}
			} else {
				PreferencesUtil.putBoolean(SplashActivity.this.activity, "P_F_PRI", "kia", true);
				permissionManager.start();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// PermissionManager learns results only through this call; without it neither permission
		// round finishes and launchGame() never runs.
		permissionManager.handlePermissionResult(this, requestCode,
				grantResults);
	}

	static final class PrivacyPrefs {
		static boolean isRealNameAgreed(Context context) {
			return PreferencesUtil.getBoolean(context, "P_F_PRI", "khrn", false);
		}

		static String getIdCard(Context context) {
			return PreferencesUtil.getString(context, "P_F_PRI", "kui", "");
		}
	}
}
