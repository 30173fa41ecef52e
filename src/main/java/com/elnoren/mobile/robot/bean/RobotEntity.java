package com.elnoren.mobile.robot.bean;

/**
 * The assistant's answer to a question (parsed as the server sends it).
 */
public class RobotEntity {
}
