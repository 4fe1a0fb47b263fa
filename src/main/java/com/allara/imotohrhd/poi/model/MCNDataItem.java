/*
 * A point of interest whose type is fixed to "MCN" at construction, with a name and a list of
 * concessions added.
 */
package com.allara.imotohrhd.poi.model;

import java.util.ArrayList;

public class MCNDataItem extends POIDataItem {
    private String name;
    ArrayList<String> Concessions;

    public MCNDataItem()
    {
        setType("MCN");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getConcessions() {
        // The list is created on first read, so callers never get null here, even after
        // setConcessions(null).
        if(Concessions == null)
            Concessions = new ArrayList<String>();
        return Concessions;
    }

    public String getConcession() {
        // An empty list yields "".
        return getConcessions().size() > 0 ? getConcessions().get(0) : "";
    }

    public void setConcessions(ArrayList<String> concessions) {
        this.Concessions = concessions;
    }
}
