package com.allara.imotohrhd.members.model;

/**
 * A brand sold by dealers. The "all brands" entry has id -1.
 */
public class BrandDataItem {
    private int id;
    private String name;

    public BrandDataItem() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
