// Stand-in for the Matter device controller: PASE, commissioning (attestation, NOC, network setup) and CASE device pointers on the simulated devices of standin.MatterFabric.
package chip.devicecontroller;

import chip.setuppayload.SetupPayloadParser;

import standin.MatterCloud;
import standin.MatterFabric;
import standin.MatterFabric.SimDevice;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChipDeviceController {
    public static final long CONTROLLER_NODE_ID = 112233L;
    public static final int CONTROLLER_VENDOR_ID = 0xFFF1;
    public static final int ATTESTATION_FAILED = 172;

    /** Completion events of PASE and commissioning, delivered on the main looper. */
    public interface CompletionListener {
        void onPairingComplete(int errorCode);

        void onReadCommissioningInfo(int vendorId, int productId, int wifiEndpointId, int threadEndpointId);

        void onDeviceAttestationFailed(long nodeId, long errorCode, int attestationResult);

        void onCommissioningStatusUpdate(long nodeId, String stage, int errorCode);

        void onConnectNetworkResponse(long nodeId, int networkStatus, String debugText);

        void onCommissioningComplete(long nodeId, int errorCode);
    }

    public interface AttributeCallback {
        void onSuccess(String value);

        void onError(Exception e);
    }

    private final long fabricId;
    private CompletionListener listener;
    /** nodeId -> pointer of the PASE session of a device being commissioned. */
    private final Map<Long, Long> paseSessions = new HashMap<>();
    /** nodeId -> credentials of a commissioning waiting for the attestation decision. */
    private final Map<Long, NetworkCredentials> awaitingAttestation = new HashMap<>();
    private final Map<Long, Boolean> commissioning = new HashMap<>();

    public ChipDeviceController(long fabricId) {
        this.fabricId = fabricId;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always returns 1, while the real controller returns the index its fabric holds in
     * its fabric table.
     */
    public int getFabricIndex() {
        return 1;
    }

    /**
     * This stub hashes only the fabric ID with SHA-256. Matter derives the compressed fabric ID
     * with HKDF from the root public key and the fabric ID, so two roots sharing a fabric ID give
     * different values there but the same value here.
     */
    public long getCompressedFabricId() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(ByteBuffer.allocate(8).putLong(fabricId).array());
            return ByteBuffer.wrap(digest, 0, 8).getLong();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void establishPaseConnection(long nodeId, int connId, long setupPincode) {
        pase(nodeId, MatterFabric.bleLink(connId), setupPincode);
    }

    public void establishPaseConnection(long nodeId, String address, int port, long setupPincode) {
        pase(nodeId, MatterFabric.byAddress(address, port), setupPincode);
    }

    private synchronized boolean pase(long nodeId, SimDevice d, long pin) {
        if (paseSessions.containsKey(nodeId)) {
            throw new ChipDeviceControllerException(3, "Incorrect state");
        }
        // 0x32 timeout: nothing answers; 0x2C: the device rejects the PAKE (wrong passcode or window closed)
        final int status = d == null ? 0x32 : !d.commissionable() || d.passcode != pin ? 0x2C : 0;
        if (status == 0) {
            paseSessions.put(nodeId, MatterFabric.newPointer(d, fabricId));
        }
        MatterFabric.post(() -> {
            if (listener != null) {
                listener.onPairingComplete(status);
            }
        });
        return status == 0;
    }

    public synchronized long getDeviceBeingCommissionedPointer(long nodeId) {
        Long ptr = paseSessions.get(nodeId);
        if (ptr == null) {
            throw new ChipDeviceControllerException(0x2F, "No device being commissioned with node id " + nodeId);
        }
        return ptr;
    }

    /**
     * This stub ignores csrNonce, here and in pairDeviceWithAddress. The real controller sends it
     * to the device in the CSR request during commissioning.
     */
    public synchronized void commissionDevice(long nodeId, byte[] csrNonce, NetworkCredentials credentials) {
        startCommissioning(nodeId, MatterFabric.deviceAt(getDeviceBeingCommissionedPointer(nodeId)), credentials);
    }

    public synchronized void pairDeviceWithAddress(long nodeId, String address, int port, int discriminator, long pinCode, byte[] csrNonce) {
        SimDevice d = MatterFabric.byAddress(address, port);
        Long ptr = paseSessions.get(nodeId);
        if (ptr == null || MatterFabric.deviceAt(ptr) != d) {
            if (d != null && d.discriminator != discriminator) {
                d = null;
            }
            if (!pase(nodeId, d, pinCode)) {
                MatterFabric.post(() -> complete(nodeId, 0x32));
                return;
            }
        }
        startCommissioning(nodeId, d, null);
    }

    private void startCommissioning(long nodeId, SimDevice d, NetworkCredentials credentials) {
        if (commissioning.containsKey(nodeId)) {
            throw new ChipDeviceControllerException(3, "Incorrect state: commissioning already in progress");
        }
        commissioning.put(nodeId, true);
        MatterFabric.post(() -> {
            if (listener != null) {
                listener.onReadCommissioningInfo(d.vendorId, d.productId, "WIFI".equals(d.type) ? 0 : -1, "THREAD".equals(d.type) ? 0 : -1);
            }
            if (!d.certified) {
                synchronized (this) {
                    awaitingAttestation.put(nodeId, credentials);
                }
                if (listener != null) {
                    listener.onDeviceAttestationFailed(nodeId, ATTESTATION_FAILED, 1);
                }
                return;
            }
            addFabric(nodeId, d, credentials);
        });
    }

    public synchronized void continueCommissioning(long devicePtr, boolean ignoreAttestationFailure) {
        for (Map.Entry<Long, Long> e : paseSessions.entrySet()) {
            if (e.getValue() == devicePtr && awaitingAttestation.containsKey(e.getKey())) {
                long nodeId = e.getKey();
                NetworkCredentials credentials = awaitingAttestation.remove(nodeId);
                SimDevice d = MatterFabric.deviceAt(devicePtr);
                MatterFabric.post(() -> {
                    if (ignoreAttestationFailure) {
                        addFabric(nodeId, d, credentials);
                    } else {
                        end(nodeId);
                        complete(nodeId, ATTESTATION_FAILED);
                    }
                });
                return;
            }
        }
        throw new ChipDeviceControllerException(3, "No commissioning waits for an attestation decision");
    }

    private void addFabric(long nodeId, SimDevice d, NetworkCredentials credentials) {
        if (d.fabrics.size() >= d.supportedFabrics) {
            status(nodeId, "SendNOC", 126);
            end(nodeId);
            complete(nodeId, 126);
            return;
        }
        MatterFabric.Fabric f = new MatterFabric.Fabric();
        for (MatterFabric.Fabric other : d.fabrics) {
            f.index = Math.max(f.index, other.index);
        }
        f.index++;
        f.fabricId = fabricId;
        f.nodeId = nodeId;
        f.vendorId = CONTROLLER_VENDOR_ID;
        d.fabrics.add(f);
        d.acl.add(new ChipStructs.AccessControlClusterAccessControlEntryStruct(5, 2, new ArrayList<>(Arrays.asList(CONTROLLER_NODE_ID)), f.index));
        status(nodeId, "SendNOC", 0);
        MatterFabric.post(() -> setUpNetwork(nodeId, d, f, credentials));
    }

    private void setUpNetwork(long nodeId, SimDevice d, MatterFabric.Fabric f, NetworkCredentials credentials) {
        if (credentials != null) {
            String network = null;
            int networkStatus = 5;
            if (credentials.wiFiCredentials != null && "WIFI".equals(d.type)) {
                String password = d.wifiNetworks.get(credentials.wiFiCredentials.ssid);
                networkStatus = password == null ? 5 : !password.equals(credentials.wiFiCredentials.password) ? 7 : 0;
                network = credentials.wiFiCredentials.ssid;
            } else if (credentials.threadCredentials != null && "THREAD".equals(d.type)) {
                Long extPanId = extendedPanId(credentials.threadCredentials.operationalDataset);
                networkStatus = extPanId != null && d.threadNetworks.containsKey(extPanId) ? 0 : 5;
                network = extPanId == null ? null : Long.toHexString(extPanId);
            }
            if (networkStatus == 0 && d.addresses().length == 0) {
                networkStatus = 11;
            }
            if (listener != null) {
                listener.onConnectNetworkResponse(nodeId, networkStatus,
                        networkStatus == 0 ? com.alibaba.fastjson.JSON.toJSONString(d.addresses()) : "network setup failed");
            }
            if (networkStatus != 0) {
                d.removeFabric(f);
                end(nodeId);
                complete(nodeId, 0x32);
                return;
            }
            d.joinedNetwork = network;
        }
        d.windowStatus = 0;
        end(nodeId);
        if (d.thingAttrs != null && d.thingAttrs.get(MatterFabric.ATTR_TOKEN) != null) {
            MatterCloud.deviceRegister(d);
        }
        complete(nodeId, 0);
    }

    /** Extended PAN ID (TLV type 2) of a Thread operational dataset. */
    private static Long extendedPanId(byte[] dataset) {
        for (int i = 0; dataset != null && i + 1 < dataset.length; i += 2 + (dataset[i + 1] & 0xFF)) {
            if (dataset[i] == 2 && dataset[i + 1] == 8 && i + 10 <= dataset.length) {
                return ByteBuffer.wrap(dataset, i + 2, 8).getLong();
            }
        }
        return null;
    }

    private synchronized void end(long nodeId) {
        commissioning.remove(nodeId);
        awaitingAttestation.remove(nodeId);
    }

    private void status(long nodeId, String stage, int errorCode) {
        if (listener != null) {
            listener.onCommissioningStatusUpdate(nodeId, stage, errorCode);
        }
    }

    private void complete(long nodeId, int errorCode) {
        if (listener != null) {
            listener.onCommissioningComplete(nodeId, errorCode);
        }
    }

    /** Ends a commissioning of this node and drops its PASE session. */
    public synchronized void stopDevicePairing(long nodeId) {
        end(nodeId);
        paseSessions.remove(nodeId);
    }

    /** Ends every PASE session of this controller and closes their BLE links. */
    public synchronized void close() {
        for (Long ptr : paseSessions.values()) {
            MatterFabric.closeBleLinks(MatterFabric.deviceAt(ptr));
        }
        paseSessions.clear();
        commissioning.clear();
        awaitingAttestation.clear();
    }

    public void getConnectedDevicePointer(long nodeId, GetConnectedDeviceCallbackJni.GetConnectedDeviceCallback callback) {
        SimDevice d = MatterFabric.byNode(fabricId, nodeId);
        if (d != null && d.reachable && d.addresses().length > 0) {
            long ptr = MatterFabric.newPointer(d, fabricId);
            MatterFabric.post(() -> callback.onDeviceConnected(ptr));
        } else {
            MatterFabric.post(() -> callback.onConnectionFailure(nodeId,
                    new Exception(d == null ? "Node " + nodeId + " is not on this fabric" : "Node " + nodeId + " is unreachable")));
        }
    }

    public void releaseConnectedDevicePointer(long devicePtr) {
        MatterFabric.releasePointer(devicePtr);
    }

    /** True while the pointer's CASE session reaches a device that is still on this fabric. */
    public boolean isSessionActive(long devicePtr) {
        SimDevice d = MatterFabric.deviceAt(devicePtr);
        return d != null && d.reachable && d.fabric(fabricId) != null;
    }

    /**
     * This stub ignores fabricIndex and removes the subscription key built from this controller's
     * fabric ID and the node.
     */
    public void shutdownSubscriptions(int fabricIndex, long nodeId) {
        ChipClusters.subscriptions.remove(fabricId + "/" + nodeId);
    }

    public void openPairingWindowWithPINCallback(long devicePtr, int duration, long iteration, int discriminator, long setupPinCode, OpenCommissioningCallback callback) {
        // This stub does not pass duration on, while in Matter the commissioning window closes
        // once that many seconds have passed.
        SimDevice d = MatterFabric.deviceAt(devicePtr);
        if (d == null || !SetupPayloadParser.isValidPasscode(setupPinCode) || discriminator < 0 || discriminator > 0xFFF
                || iteration < 1000 || iteration > 100000) {
            MatterFabric.post(() -> callback.onError(0x2F, devicePtr));
            return;
        }
        try {
            String[] codes = d.openWindow(setupPinCode, discriminator);
            MatterFabric.post(() -> callback.onSuccess(devicePtr, codes[0], codes[1]));
        } catch (SetupPayloadParser.SetupPayloadException e) {
            MatterFabric.post(() -> callback.onError(0x2F, devicePtr));
        }
    }

    /** Writes a vendor-cluster attribute; returns the interaction status (0 success, 0xC3 unsupported cluster, 0x87 constraint error). */
    public int writeAttribute(long devicePtr, int endpointId, long clusterId, long attributeId, String value) {
        // This stub ignores endpointId, here and in readAttribute, so every endpoint reaches the
        // same vendor attributes. A Matter read or write, by contrast, addresses the given
        // endpoint.
        SimDevice d = MatterFabric.deviceAt(devicePtr);
        if (d == null) {
            return 0x01;
        }
        if (clusterId != MatterFabric.THING_CLUSTER || d.thingAttrs == null) {
            return 0xC3;
        }
        if (attributeId == MatterFabric.ATTR_COMMAND) {
            try {
                d.thingAttrs.put(MatterFabric.ATTR_COMMAND_RESULT, d.command(value, MatterFabric.fabricAt(devicePtr)));
            } catch (RuntimeException e) {
                return 0x87;
            }
            return 0;
        }
        if (attributeId != MatterFabric.ATTR_TOKEN) {
            return 0x88;
        }
        d.thingAttrs.put(attributeId, value);
        if (d.windowStatus == 0) {
            MatterCloud.deviceRegister(d);
        }
        return 0;
    }

    /** Reads a vendor-cluster attribute as the device holds it when the request is sent. */
    public void readAttribute(long devicePtr, int endpointId, long clusterId, long attributeId, AttributeCallback callback) {
        SimDevice d = MatterFabric.deviceAt(devicePtr);
        String error = d == null ? "Invalid device pointer" : clusterId != MatterFabric.THING_CLUSTER || d.thingAttrs == null
                ? "UNSUPPORTED_CLUSTER" : !d.thingAttrs.containsKey(attributeId) ? "UNSUPPORTED_ATTRIBUTE" : null;
        String value = error == null ? d.thingAttrs.get(attributeId) : null;
        MatterFabric.post(() -> {
            if (error != null) {
                callback.onError(new Exception(error));
            } else {
                callback.onSuccess(value);
            }
        });
    }
}
