/*
 * Holds a user's statistics as a list of named counts. They are exposed only through getters, with
 * no setters or constructor arguments.
 */
package com.elnoren.mobile.resource.flower;

import java.util.List;

/**
 * A user's flower statistics.
 */
public class UserFlowerData {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        private String name;
        private int count;

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }
}
