/*
 * Holds one category read-only: its id, name, image and station count, kept as the strings passed
 * in, each with a getter.
 */
package com.belteria.online.radio.item;

public class ItemCategory {

    private final String id;
    private final String name;
    private final String image;
    /**
     * Kept as text, so callers must parse it before doing arithmetic.
     */
    private final String totalStations;

    public ItemCategory(String id, String name, String image, String status, String totalStations) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.totalStations = totalStations;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTotalStations() {
        return totalStations;
    }
}
