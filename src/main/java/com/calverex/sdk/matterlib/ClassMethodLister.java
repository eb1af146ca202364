/*
 * Finds, by reflection, the interface methods a class leaves to defaults or omits.
 * getUnimplementedMethods walks the class and its superclasses and takes each non-static method of
 * every interface they list directly. It keeps a method's name when implemented finds no
 * declaration with that name and those parameter types anywhere in the class chain.
 */
package com.calverex.sdk.matterlib;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ClassMethodLister {
    /**
     * Names of interface methods (default ones included) that neither the class nor a superclass
     * declares itself.
     */
    public static List<String> getUnimplementedMethods(Class<?> clazz) {
        List<String> names = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Class<?> api : c.getInterfaces()) {
                for (Method m : api.getMethods()) {
                    // A name appears at most once, even when several overloads of it are
                    // unimplemented.
                    if (Modifier.isStatic(m.getModifiers()) || implemented(clazz, m) || names.contains(m.getName())) {
                        continue;
                    }
                    names.add(m.getName());
                }
            }
        }
        return names;
    }

    private static boolean implemented(Class<?> clazz, Method m) {
        // Parameter types must match exactly; the return type is not compared.
        for (Class<?> c = clazz; c != null && !c.isInterface(); c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(m.getName(), m.getParameterTypes());
                return true;
            } catch (NoSuchMethodException ignore) {
            }
        }
        return false;
    }
}
