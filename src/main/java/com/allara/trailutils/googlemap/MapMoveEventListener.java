package com.allara.trailutils.googlemap;

/**
 * Looked up through getListener. Called when a camera move starts, except for developer
 * animations.
 */
public interface MapMoveEventListener {
    /**
     * Вызывается во время перемещения карты
     */
    void onMapMoveEvent();
}
