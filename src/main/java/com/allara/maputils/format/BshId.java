/*
 * Mutable key of three public ints with value equality; changing a field while an instance is a
 * hash key strands it under its old hash.
 */
package com.allara.maputils.format;

public class BshId {
    public int x;
    public int y;
    public int zoom;

    public BshId() {}

    public BshId(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    /**
     * Hashes the concatenated decimal strings, so (1, 23, 4) and (12, 3, 4) both hash "1234";
     * equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return (Integer.toString(x) +
                Integer.toString(y) +
                Integer.toString(zoom)).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BshId)) return false;
        BshId id = (BshId) obj;
        return id.x == x && id.y == y && id.zoom == zoom;
    }
}
