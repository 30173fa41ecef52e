package com.elnoren.mobile.resource.flower;

/**
 * One user in the flower statistics.
 */
public class UserFlower {

}
