/*
 * Checks that BleConnectManager hands out one BLE service per process: two pool threads and the
 * test thread call getBleService at about the same time, and all three must get the same
 * ConnectService instance.
 */
package com.calverex.sdk.matterlib;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calverex.sdk.ble.service.connect.ConnectService;
import com.calverex.smart.android.ble.connect.api.IThingBleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class BleConnectManagerTest {
    @Test
    public void bleServiceIsCreatedOncePerProcess() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<IThingBleService> a = pool.submit(BleConnectManager::getBleService);
        Future<IThingBleService> b = pool.submit(BleConnectManager::getBleService);
        // The test thread's call can overlap the pool calls, so a second instance created by the
        // race would fail assertSame.
        IThingBleService service = BleConnectManager.getBleService();
        assertTrue(service instanceof ConnectService);
        assertSame(service, a.get());
        assertSame(service, b.get());
        pool.shutdown();
    }
}
