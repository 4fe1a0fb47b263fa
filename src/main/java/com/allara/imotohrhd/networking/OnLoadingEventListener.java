/*
 * Callbacks for the start, end and cancellation of a loading operation.
 */
package com.allara.imotohrhd.networking;

public interface OnLoadingEventListener {
    void OnLoadingStart();

    void OnLoadingEnd();

    void OnLoadingCancelled();
}
