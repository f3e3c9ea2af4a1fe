/*
 * Holds one directory entry, set once in the constructor. Only the name, address and contact have
 * getters; the id is stored but has no getter.
 */
package com.torbemex.mydoctor.models;

/**
 * A hospital, pharmacy or lab of the directories.
 */
public class DirectoryModel {
    String id;
    String name;
    String address;
    String contact;

    public DirectoryModel(String id, String name, String address, String contact) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }
}
