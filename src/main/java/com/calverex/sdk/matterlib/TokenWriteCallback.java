package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.api.IResultCallback;

/**
 * After the token reached the device, activation waits for the device to register with it.
 */
public class TokenWriteCallback implements IResultCallback {
    private final String token;
    private final ThingCommissionMatterDevice owner;

    public TokenWriteCallback(String token, ThingCommissionMatterDevice owner) {
        this.token = token;
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        PairingManager.getInstance().sendToken(token);
    }

    @Override
    public void onError(String code, String error) {
        owner.onError(code, error);
    }
}
