package com.zalrerix.tyw2concept.network.HttpConnect;

import rx.Observable;

/**
 * One API call: the tag that names it in the result callbacks and the observable that runs it.
 */
public class HttpRequest {
    private String url;
    private Observable observable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Observable getObservable() {
        return observable;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }
}
