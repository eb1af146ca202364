package com.zalrerix.tyw2concept.module.homepage;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import org.jokar.permissiondispatcher.library.PermissionRequest;
import org.jokar.permissiondispatcher.library.PermissionUtils;

final class HomepageActivityPermissionsDispatcher {

    /**
     * Request code 0 in onRequestPermissionsResult handles this pair.
     */
    private static final String[] PERMISSION_ADLAUNCHER =
            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_NOTIFICATION =
            new String[]{"android.permission.POST_NOTIFICATIONS"};

    private HomepageActivityPermissionsDispatcher() {
    }

    /**
     * Holds the activity weakly, so a pending rationale does not keep it alive. proceed() does
     * nothing once it is collected.
     */
    private static final class GrantedNotificationPermissionPermissionRequest implements PermissionRequest {
        private final WeakReference<HomepageActivity> weakTarget;

        private GrantedNotificationPermissionPermissionRequest(HomepageActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        //授权
        @Override
        public void proceed() {
            HomepageActivity target = weakTarget.get();
            if (target == null) return;
            // Request code 1 must match case 1 in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    target, PERMISSION_NOTIFICATION, 1);
        }


    }

    static void requestNotificationPermission(HomepageActivity target) {
        // When hasSelfPermissions returns true, onNotificationAllowed runs with no system prompt.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NOTIFICATION)) {
            target.onNotificationAllowed();
        } else {
            // When shouldShowRequestPermissionRationale returns true, the activity shows its
            // rationale first and asks later through proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NOTIFICATION)) {
                //showRationalDialog
                target.showPermissionRationale(new GrantedNotificationPermissionPermissionRequest(target));
            } else {
                // 去请求权限
                ActivityCompat.requestPermissions(
                        target, PERMISSION_NOTIFICATION, 1);
            }
        }
    }


    /**
     * 申请权限过后回调，里面判断了申请的权限，并对特定权限的回调函数进行分发
     */
    static void onRequestPermissionsResult(HomepageActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // When getTargetSdkVersion is below 23 and hasSelfPermissions is false, the result
                // is treated as denied without reading grantResults.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ADLAUNCHER)) {
                    target.onShareDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onShareAllowed();
                } else {
                    // If verifyPermissions fails and shouldShowRequestPermissionRationale is false,
                    // the never-ask-again callback runs. Otherwise a plain denial is reported.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ADLAUNCHER)) {
                        target.onShareNeverAskAgain();
                    } else {
                        target.onShareDenied();
                    }
                }
                break;
            case 1:
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_NOTIFICATION)) {
                    target.onNotificationDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onNotificationAllowed();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NOTIFICATION)) {
                        target.onNotificationNeverAskAgain();
                    } else {
                        target.onNotificationDenied();
                    }
                }
                break;


            // Unknown request codes are ignored.
            default:
                break;
        }
    }

}
