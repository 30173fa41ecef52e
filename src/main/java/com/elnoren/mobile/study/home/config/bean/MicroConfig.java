package com.elnoren.mobile.study.home.config.bean;

/**
 * The home page set-up of a unit.
 */
public class MicroConfig {
}
