// Stand-in for the PermissionsDispatcher annotation @OnNeverAskAgain (org.jokar.permissiondispatcher).
package org.jokar.permissiondispatcher.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value() default {};
}
