/*
 * Handles the location-permission flow for WifiSearchActivity. When fine and coarse location are
 * both held, the scan runs at once. Otherwise it shows the activity's rationale or asks the
 * system, and maps the answer back to a scan, a denial toast or a never-ask-again toast.
 */
package com.zalrerix.tyw2concept.module.configure;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import org.jokar.permissiondispatcher.library.PermissionRequest;
import org.jokar.permissiondispatcher.library.PermissionUtils;

final class WifiSearchActivityPermissionsDispatcher {
  private static final String[] locationPermissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Matched in handlePermissionResult; results with other request codes are ignored.
   */
  private static final int REQUEST_LOCATIONPERMISSION = 0;

  private WifiSearchActivityPermissionsDispatcher() {
  }

  static void checkLocationPermission(WifiSearchActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
      target.requestWifiScan();
    } else {
      // A rationale is shown only after an earlier denial. Its request object asks again only when
      // the user confirms.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
        target.showRationaleForLocation(new NeedAccessPermissionForLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, locationPermissions, REQUEST_LOCATIONPERMISSION);
      }
    }
  }

  static void handlePermissionResult(WifiSearchActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATIONPERMISSION:
        // For apps targeting below API 23, the permissions actually held are checked instead of
        // grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
          target.showPermissionDeniedToast();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWifiScan();
        } else {
          // A denial with no rationale left means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
            target.showPermissionNeverAskAgain();
          } else {
            target.showPermissionDeniedToast();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class NeedAccessPermissionForLocationPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale request from holding a destroyed activity.
     * proceed() does nothing once it has been collected.
     */
    private final WeakReference<WifiSearchActivity> weakTarget;

    private NeedAccessPermissionForLocationPermissionRequest(WifiSearchActivity target) {
      this.weakTarget = new WeakReference<WifiSearchActivity>(target);
    }

    @Override
    public void proceed() {
      WifiSearchActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, locationPermissions, REQUEST_LOCATIONPERMISSION);
    }
  }
}
