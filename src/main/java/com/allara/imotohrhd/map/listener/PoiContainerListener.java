/*
 * Lets the panel's owner react when it closes or changes content.
 */
package com.allara.imotohrhd.map.listener;

public interface PoiContainerListener {
    void closePoiContainer();
    void viewContainerChanged();
}
