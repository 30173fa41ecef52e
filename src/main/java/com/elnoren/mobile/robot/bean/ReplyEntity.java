package com.elnoren.mobile.robot.bean;

/**
 * A reply the assistant prepared (parsed as the server sends it).
 */
public class ReplyEntity {
}
