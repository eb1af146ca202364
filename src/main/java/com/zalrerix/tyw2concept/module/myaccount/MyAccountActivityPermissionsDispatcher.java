/*
 * Runs the READ_MEDIA_IMAGES runtime check for MyAccountActivity's avatar picker.
 * pickAvatarWithPermissionCheck opens the gallery at once if the permission is held, otherwise
 * requests it under code 0; the activity forwards the answer to handlePermissionResult, which
 * opens the gallery or shows one of the two denial messages.
 */
package com.zalrerix.tyw2concept.module.myaccount;

import androidx.core.app.ActivityCompat;

import org.jokar.permissiondispatcher.library.PermissionUtils;

final class MyAccountActivityPermissionsDispatcher {
  private static final String[] PERMISSIONS = {"android.permission.READ_MEDIA_IMAGES"};

  private MyAccountActivityPermissionsDispatcher() {
  }

  static void pickAvatarWithPermissionCheck(MyAccountActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
      target.pickAvatarFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
    }
  }

  static void handlePermissionResult(MyAccountActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case 0:
        // Granted results open the picker; a denial with no rationale to show is treated as
        // never-ask-again, and any other denial gets the regular message. Request codes other than
        // 0 are ignored.
        if (PermissionUtils.getTargetSdkVersion(target) >= 23 || PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
          if (PermissionUtils.verifyPermissions(grantResults)) {
            target.pickAvatarFromGallery();
          } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
              target.showAvatarPermissionNeverAskAgain();
            } else {
              target.showAvatarPermissionDenied();
            }
          }
        } else {
          target.showAvatarPermissionDenied();
        }
        break;
      default:
        break;
    }
  }
}
