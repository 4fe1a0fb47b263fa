package com.allara.maputils.format;

/**
 * The maputils BshReader's polyline: the same record as the trailutils one.
 */
public class BshPolyline extends com.allara.trailutils.format.BshPolyline {
}
