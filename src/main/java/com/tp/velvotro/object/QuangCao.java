package com.tp.velvotro.object;

// Marks the place of an ad in a list of items
public class QuangCao {
    String name;

    /**
     * equals is Object's, so every instance is a distinct ad place.
     */
    public QuangCao(String name) {
        this.name = name;
    }
}
