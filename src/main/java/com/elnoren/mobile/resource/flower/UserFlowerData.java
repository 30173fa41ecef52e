package com.elnoren.mobile.resource.flower;

/**
 * A user's flower statistics.
 */
public class UserFlowerData {
}
