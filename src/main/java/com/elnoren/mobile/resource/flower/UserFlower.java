package com.elnoren.mobile.resource.flower;

/**
 * A user in a flower ranking.
 */
public class UserFlower {
}
