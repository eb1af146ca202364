/*
 * Routes the location permission check for InputWiFiActivityOld. If both permissions are held it
 * calls startWifiScan directly. If a rationale is due it gives the activity a PermissionRequest
 * whose proceed() asks the system; otherwise it asks at once. The activity forwards
 * onRequestPermissionsResult here, and answers under request code 0 go to startWifiScan or one of
 * the denial callbacks.
 */
package com.zalrerix.tyw2concept.module.configure;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import org.jokar.permissiondispatcher.library.PermissionRequest;
import org.jokar.permissiondispatcher.library.PermissionUtils;

@SuppressWarnings("ALL")
final class InputWiFiActivityOldPermissionsDispatcher {
  /**
   * Fine and coarse location are asked for together under a single request code.
   */
  private static final String[] LOCATION_PERMISSIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
  private static final int REQUEST_CHECKLOCATIONPERMISSION = 0;

  private InputWiFiActivityOldPermissionsDispatcher() {
  }

  static void checkLocationPermission(InputWiFiActivityOld target) {
    if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
      target.startWifiScan();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
      target.onLocationPermissionRationale(new NeedAccessPermissionForLocationPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CHECKLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(InputWiFiActivityOld target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATIONPERMISSION:
        // Below target SDK 23 permissions are granted at install, so the held permissions are
        // checked directly instead of the grant results.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
          target.onLocationPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startWifiScan();
        } else {
          // A denial with no rationale due is treated as never-ask-again; otherwise it is reported
          // as a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.onLocationPermissionNeverAskAgain();
          } else {
            target.onLocationPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Given to the rationale dialog; proceed() repeats the same request that checkLocationPermission
   * makes.
   */
  private static final class NeedAccessPermissionForLocationPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a dialog that outlives the activity does not keep it in memory. proceed()
     * does nothing once it is gone.
     */
    private final WeakReference<InputWiFiActivityOld> weakTarget;

    private NeedAccessPermissionForLocationPermissionRequest(InputWiFiActivityOld target) {
      this.weakTarget = new WeakReference<InputWiFiActivityOld>(target);
    }

    @Override
    public void proceed() {
      InputWiFiActivityOld target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CHECKLOCATIONPERMISSION);
    }
  }
}
