// Stand-in for PermissionsDispatcher's PermissionRequest (org.jokar.permissiondispatcher).
package org.jokar.permissiondispatcher.library;

public interface PermissionRequest {
    void proceed();
}
