/*
 * Requests runtime permissions in two rounds and then calls OnAllFinishCallback.onAllFinish().
 * start() drops already-granted entries from requiredPermissions and asks for the rest with code
 * 1137. Once all of those are granted, the same is done for fallbackPermissions with code 1138.
 * The host activity must forward its onRequestPermissionsResult to handlePermissionResult, which
 * drives every step after a system dialog. A stored flag makes every start() after the first
 * finish at once.
 */
package com.dranodex.clsdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.dranodex.clsdk.utils.PreferencesUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 运行时权限申请管理器，分两阶段申请：第一组权限（请求码 1137）被拒绝时弹窗提示，
 * 第二组权限（请求码 1138）无论结果如何都继续，全部结束后调用 callback.onAllFinish()。
 */
public final class PermissionManager {
    private Activity activity;
    private OnAllFinishCallback callback;

    /**
     * Kept as a field because handlePermissionResult re-filters this list and asks for it again
     * after a denial.
     */
    LinkedList<String> permissionsToRequest;
    private LinkedList<String> remainingPermissions;

    private String[] requiredPermissions = new String[0];

    private String[] fallbackPermissions = new String[0];

    private PermissionManager(Activity activity, OnAllFinishCallback cb) {
        this.activity = activity;
        this.callback = cb;
    }

    /**
     * The activity passed here should be the one that forwards its permission results, since
     * requests are made on it.
     */
    public static PermissionManager create(Activity activity, OnAllFinishCallback cb) {
        return new PermissionManager(activity, cb);
    }

    /**
     * 将权限列表提交系统对话框。
     */
    private static void requestPermissionList(Activity activity, LinkedList<String> list, int code) {
        String[] arr = new String[list.size()];
        list.toArray(arr);
        // The answer arrives asynchronously in the activity's onRequestPermissionsResult with this
        // same code.
        ActivityCompat.requestPermissions(activity, arr, code);
    }

    /**
     * 触发第二组权限申请阶段。低版本直接结束，否则剔除已授予的权限后提交申请。
     */
    private void requestRemainingPermissions() {
        if (Build.VERSION.SDK_INT < 23) {
            callback.onAllFinish();
            return;
        }
        // Copied into a new list because removeGrantedPermissions removes entries in place, and
        // the array-backed Arrays.asList list cannot shrink.
        remainingPermissions = new LinkedList<>(Arrays.asList(fallbackPermissions));
        removeGrantedPermissions(activity, remainingPermissions);
        if (remainingPermissions.isEmpty()) {
            callback.onAllFinish();
        } else {
            requestPermissionList(activity, remainingPermissions, 1138);
        }
    }

    /**
     * 扫描给定列表，把已授予的权限原位剔除，避免提交系统对话框的冗余请求。
     */
    private static void removeGrantedPermissions(Activity activity, LinkedList<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<String> iter = list.iterator();
        // Removing through the iterator keeps the traversal valid while the list shrinks.
        while (iter.hasNext()) {
            if (ActivityCompat.checkSelfPermission(activity, iter.next()) == PackageManager.PERMISSION_GRANTED) {
                iter.remove();
            }
        }
    }

    /**
     * 启动第一阶段。已申请过一次则直接结束；否则先记录标志，避免每次启动都重复申请。
     * 低于 Android 6.0 时直接结束，其余情况提交申请。
     */
    public final void start() {
        boolean alreadyRequested = PreferencesUtil.getBoolean(activity, "P_F_PER", "khrp", false);
        if (alreadyRequested) {
            callback.onAllFinish();
            return;
        }
        // The flag is written before any dialog appears, so if the user leaves mid-request, the
        // next start() skips permissions entirely and calls onAllFinish.
        PreferencesUtil.putBoolean(activity, "P_F_PER", "khrp", true);

        // Below API 23 permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < 23) {
            callback.onAllFinish();
            return;
        }

        permissionsToRequest = new LinkedList<>(Arrays.asList(requiredPermissions));
        removeGrantedPermissions(activity, permissionsToRequest);

        if (permissionsToRequest.isEmpty()) {
            requestRemainingPermissions();
        } else {
            requestPermissionList(activity, permissionsToRequest, 1137);
        }
    }

    /**
     * 统一处理系统权限回调（由宿主 Activity 的 onRequestPermissionsResult 转入）。
     * 未传回任何结果时直接忽略。
     */
    public final void handlePermissionResult(final Activity activity, int requestCode, int[] grantResults) {
        // An empty result, which the system can deliver when a request is interrupted, is ignored,
        // so no round advances and onAllFinish is not called.
        if (grantResults.length <= 0) {
            return;
        }
        if (1137 == requestCode) {
            boolean allOk = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allOk = false;
                    break;
                }
            }
            if (allOk) {
                requestRemainingPermissions();
            } else {
                // After a denial the granted entries are dropped and each remaining one is tested.
                // If every one still allows a rationale, the user simply declined, and the
                // explanation dialog asks again with 1137. If any returns false, typically after
                // "don't ask again", the user is sent to app settings or can quit.
                removeGrantedPermissions(activity, permissionsToRequest);
                boolean rationaleOnly = true;
                for (String p : permissionsToRequest) {
                    if (!activity.shouldShowRequestPermissionRationale(p)) {
                        rationaleOnly = false;
                        break;
                    }
                }
                if (rationaleOnly) {
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle("温馨提示")
                            .setMessage("这些是游戏的基础权限，拒绝将无法游戏，请同意后继续")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissionList(activity, permissionsToRequest, 1137);
                                }
                            })
                            .create().show();
                } else {
                    new AlertDialog.Builder(activity)
                            .setCancelable(false)
                            .setTitle("温馨提示")
                            .setMessage("缺少游戏所需的必要权限，去设置中打开权限")
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.finish();
                                    System.exit(0);
                                }
                            })
                            .create().show();
                }
            }
        } else if (1138 == requestCode) {
            // Round two ends the sequence whatever the user chose; the individual results are not
            // checked.
            callback.onAllFinish();
        }
    }

    public interface OnAllFinishCallback {
        void onAllFinish();
    }
}
