package com.allara.maputils.gps;

/**
 * Three states in a cycle, UNLOCKED to LOCKED to COMPASS and back; nextState is wired in a static
 * block because a constructor cannot reference constants declared later.
 */
public enum GpsState {
    UNLOCKED,
    LOCKED,
    COMPASS;

    private GpsState nextState;

    static {
        UNLOCKED.nextState = LOCKED;
        LOCKED.nextState = COMPASS;
        COMPASS.nextState = UNLOCKED;
    }

    public GpsState getNextState() {
        return nextState;
    }
}
