/*
 * Plain holder of a city's id and name, with public fields and setters.
 */
package com.elnoren.mobile.unit;

/**
 * A city of the city list.
 */
public class CityInfo {

    public String id;
    public String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
