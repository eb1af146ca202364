// Stand-in for PermissionsDispatcher's PermissionRequest (org.jokar.permissiondispatcher); a() is the minified proceed().
package org.jokar.permissiondispatcher.library;

public interface PermissionRequest {
    void a();
}
