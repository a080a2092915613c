/*
 * A callback with one success path and one failure path. AdLoader.load calls only onSuccess, once
 * per request, on the main thread.
 */
package com.ixvonix.lib;

/**
 * The result of an OctopusX ad request (AdLoader.load): the ad (an AdType), or the failure's status
 * code and message.
 */
public interface AdLoadListener {
    void onSuccess(Object element);

    void onFailure(int statusCode, String message);
}
