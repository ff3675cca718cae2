package com.belteria.online.radio.utils;

/** One cover picture in two sizes: getPicLink(1) is the big one, any other size the small one. */
public class PictureBigSmall {

    private final String bigLink;
    private final String smallLink;

    public PictureBigSmall(String bigLink, String smallLink) {
        this.bigLink = bigLink;
        this.smallLink = smallLink;
    }

    public String getPicLink(int size) {
        return size == 1 ? bigLink : smallLink;
    }
}
