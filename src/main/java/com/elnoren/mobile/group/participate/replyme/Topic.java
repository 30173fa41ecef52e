package com.elnoren.mobile.group.participate.replyme;

/**
 * The topic a reply to the user belongs to; not carried in a parcel.
 */
public class Topic {
}
