/*
 * Plain mutable record of one directory member: contact details, location, an image reference, a
 * distance and, for some members, opening dates. Every field keeps its Java default (0, 0f or
 * null) until its setter runs, and nothing is derived or checked here: each getter returns exactly
 * what was last set. References are stored as given, so a caller that changes the SparseArray it
 * passed in or got back changes this item's dates too.
 */
package com.allara.imotohrhd.members.model;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

/**
 * One member of a directory (park, association member, associate member or club), as read from
 * the database. Only parks have opening dates, keyed by date id.
 */
public class MemberDataItem {
    /**
     * 0 until setId runs, so an item never given an id cannot be told apart from one whose id is
     * 0.
     */
    private int id;
    private String name;
    private String address;
    private String city;
    private String postalCode;
    private String phoneNumber;
    private String secondPhoneNumber;
    private String fax;
    private String email;
    private String website;
    private String description;
    private LatLng coord;
    private int imageId;
    /**
     * Only holds what setDistance is given; the class never computes it from coord, and it is 0f
     * until set.
     */
    private float distance;
    /**
     * Keyed by date id; SparseArray maps int keys without boxing, and get with an id that is not
     * present returns null.
     */
    private SparseArray<ScheduleDate> dates;

    public MemberDataItem() {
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSecondPhoneNumber() {
        return secondPhoneNumber;
    }

    public void setSecondPhoneNumber(String secondPhoneNumber) {
        this.secondPhoneNumber = secondPhoneNumber;
    }

    /**
     * Stored for clubs; nothing shows it.
     */
    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null when the row has no coordinates.
     */
    public LatLng getCoord() {
        return coord;
    }

    public void setCoord(LatLng coord) {
        this.coord = coord;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Null unless setDates was called, which only the park loader does.
     */
    public SparseArray<ScheduleDate> getDates() {
        return dates;
    }

    /**
     * Keeps the given array itself, not a copy, so later changes by the caller show through
     * getDates.
     */
    public void setDates(SparseArray<ScheduleDate> dates) {
        this.dates = dates;
    }
}
