package com.elnoren.mobile.resource.flower;

/**
 * One part of a user's flower statistics.
 */
public class SubFlowerData {

}
