package com.allara.imotohrhd.members.model;

/**
 * An administrative region. The "all regions" entry has ID -2.
 */
public class AdminRegion {
    private int ID;
    private String name;

    public AdminRegion() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
