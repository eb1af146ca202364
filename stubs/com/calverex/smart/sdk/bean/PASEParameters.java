// Stand-in for the vendor home SDK: parameters of a PASE session.
package com.calverex.smart.sdk.bean;

public class PASEParameters {
    private DiscoveryResult discoveryResult;
    private String gwId;
    private long setupPinCode;

    public DiscoveryResult getDiscoveryResult() {
        return discoveryResult;
    }

    public String getGwId() {
        return gwId;
    }

    public long getSetupPinCode() {
        return setupPinCode;
    }

    public static class PASEParametersBuilder {
        private final PASEParameters p = new PASEParameters();

        public PASEParametersBuilder setupPinCode(long setupPinCode) {
            p.setupPinCode = setupPinCode;
            return this;
        }

        public PASEParametersBuilder discoveryResult(DiscoveryResult discoveryResult) {
            p.discoveryResult = discoveryResult;
            return this;
        }

        public PASEParametersBuilder gwId(String gwId) {
            p.gwId = gwId;
            return this;
        }

        public PASEParameters build() {
            return p;
        }
    }
}
