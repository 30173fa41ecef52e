package com.elnoren.mobile.group.participate.replyme;

/**
 * The group a reply to the user was made in; not carried in a parcel.
 */
public class Circle {
}
