// Stand-in for the vendor SDK's plugin service locator: plugin instances registered by interface.
package com.calverex.sdk.core;

import com.calverex.smart.interior.api.IThingDeviceActivatorPlugin;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.api.ThingDeviceActivatorPlugin;
import com.calverex.smart.interior.api.ThingDevicePlugin;
import com.calverex.smart.scene.api.IThingNewScenePlugin;
import com.calverex.smart.scene.api.ThingScenePlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginManager {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    static {
        register(IThingDevicePlugin.class, new ThingDevicePlugin());
        register(IThingNewScenePlugin.class, new ThingScenePlugin());
        register(IThingDeviceActivatorPlugin.class, new ThingDeviceActivatorPlugin());
    }

    public static <T> void register(Class<T> api, T service) {
        services.put(api, service);
    }

    /**
     * The registered instance, or null when none is registered for api.
     */
    public static <T> T service(Class<T> api) {
        return api.cast(services.get(api));
    }
}
