// Stand-in for the PermissionsDispatcher annotation @OnPermissionDenied (org.jokar.permissiondispatcher).
package org.jokar.permissiondispatcher.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value() default {};
}
