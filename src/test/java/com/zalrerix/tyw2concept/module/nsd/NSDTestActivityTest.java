/*
 * Uses Robolectric's ShadowNsdManager to check how NSDTestActivity uses network service discovery.
 * The activity starts discovery for the HTTP type on setup. It resolves one found service at a
 * time and does not resolve the same name twice. The title bar button registers its own service,
 * and destroying the activity removes both discovery and registration. The test plays the system
 * side by calling the captured listeners directly.
 */
package com.zalrerix.tyw2concept.module.nsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.zalrerix.tyw2concept.R;
import com.zalrerix.tyw2concept.module.Screens9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNsdManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NSDTestActivityTest {

    /**
     * Builds a found service with the given name and the HTTP TCP type the activity discovers.
     */
    private static NsdServiceInfo service(String name) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType("_http._tcp.");
        return info;
    }

    @Test
    public void discoversResolvesOnceAndRegistersItsOwnService() {
        ActivityController<NSDTestActivity> screen = Robolectric.buildActivity(NSDTestActivity.class).setup();
        NsdManager nsd = (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
        ShadowNsdManager shadow = shadowOf(nsd);
        // The first discovery listener registered for the type during setup; the test calls it
        // directly.
        NsdManager.DiscoveryListener discovery = shadow.getDiscoveryListeners("_http._tcp").get(0);

        NsdServiceInfo printer = service("printer");
        discovery.onServiceFound(printer);
        // A second find under the same name leaves a single resolve listener, so no second resolve
        // started.
        discovery.onServiceFound(service("printer"));
        assertEquals(1, shadow.getResolveListeners(printer).size());
        NsdServiceInfo scanner = service("scanner");
        // The scanner gets no resolve while the printer's resolve is still open.
        discovery.onServiceFound(scanner);   // while the printer still resolves it waits its turn
        assertNull(shadow.getResolveListeners(scanner));
        // Failing the printer's resolve frees the turn, and the queued scanner then gets its own,
        // distinct resolve listener.
        shadow.getResolveListeners(printer).get(0).onResolveFailed(printer, NsdManager.FAILURE_INTERNAL_ERROR);
        assertNotSame(shadow.getResolveListeners(printer).get(0), shadow.getResolveListeners(scanner).get(0));

        Screens9.click(screen.get().findViewById(R.id.tv_titlebar_rightbutton));
        assertEquals("Service Registered", ShadowToast.getTextOfLatestToast());
        // Looks up the registration by a service info with the same name as the activity's own
        // service.
        NsdServiceInfo own = service("测试NSD");
        NsdManager.RegistrationListener registration = shadow.getRegistrationListener(own);
        assertNotNull(registration);
        assertEquals("测试NSD", shadow.getRegisteredServiceInfo(registration).getServiceName());

        // Running the activity through pause, stop and destroy removes its discovery listener and
        // its registered service.
        screen.pause().stop().destroy();
        assertNull(shadow.getDiscoveryListeners("_http._tcp"));
        assertNull(shadow.getRegisteredServiceInfo(registration));
    }
}
