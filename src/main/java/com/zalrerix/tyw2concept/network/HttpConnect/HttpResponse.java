package com.zalrerix.tyw2concept.network.HttpConnect;

/**
 * Envelope of every API reply. Code "N00000" means success; data then holds the result.
 */
public class HttpResponse<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResponse{code='" + code + "', message='" + message + "', data=" + data + "}";
    }
}
