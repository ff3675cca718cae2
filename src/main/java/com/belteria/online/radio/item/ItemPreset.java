/*
 * Holds one preset read-only: its id, name and image, stored exactly as the constructor receives
 * them, each with a getter.
 */
package com.belteria.online.radio.item;

public class ItemPreset {

    private final String id;
    private final String name;
    private final String image;

    public ItemPreset(String id, String name, String image, String status) {
        this.id = id;
        this.name = name;
        this.image = image;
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
}
