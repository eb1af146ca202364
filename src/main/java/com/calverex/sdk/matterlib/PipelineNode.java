/*
 * Chain of send channels linked through next. publish tries this channel and, when it is down or
 * its send fails, hands the same command, map and callback to the next one. The caller's callback
 * gets one success, or the error of the last channel tried.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.sdk.api.IThingDataCallback;

import java.util.Map;

/**
 * One channel of a command pipeline. A command goes out on the first channel that is up; when
 * that fails the next channel takes it.
 */
public abstract class PipelineNode {
    public PipelineNode next;
    protected final String devId;

    protected PipelineNode(String devId) {
        this.devId = devId;
    }

    protected abstract boolean isAvailable();

    protected abstract void send(String command, Map<String, Object> dpData, IThingDataCallback<String> callback);

    public void publish(String command, Map<String, Object> dpData, IThingDataCallback<String> callback) {
        if (!isAvailable()) {
            // A down channel's error carries its class name, for example "MatterPipelineNode not
            // available", and reaches the caller only when no next channel exists.
            passOn(command, dpData, callback, "DevErrorCode.DEV_PUBLISH_ERROR", getClass().getSimpleName() + " not available");
            return;
        }
        send(command, dpData, new IThingDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                passOn(command, dpData, callback, errorCode, errorMessage);
            }
        });
    }

    private void passOn(String command, Map<String, Object> dpData, IThingDataCallback<String> callback, String code, String message) {
        if (next != null) {
            next.publish(command, dpData, callback);
        } else if (callback != null) {
            callback.onError(code, message);
        }
    }
}
