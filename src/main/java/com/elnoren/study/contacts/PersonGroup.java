package com.elnoren.study.contacts;

/**
 * A group of contacts shown as one row.
 */
public class PersonGroup {
}
