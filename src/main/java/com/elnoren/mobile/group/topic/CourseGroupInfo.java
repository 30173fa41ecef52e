package com.elnoren.mobile.group.topic;

/**
 * The course a course group belongs to; held in MemoryCache under "courseGroupInfo".
 */
public class CourseGroupInfo {
}
