/*
 * Carries the reply to a class discussion's status query; the fields are filled from the reply and
 * exposed through getters only, with no setters.
 */
package com.elnoren.mobile.course.bean;

/**
 * A class discussion's state: status 0 while it is a class task, else it lives as a group topic.
 */
public class ClassTopicStatusResponse {

    private int result;
    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * Payload of the reply; it stays null when nothing fills it, so getData can return null and
     * status must be read only after that check.
     */
    public static class Data {

        private int status;
        private String activeId;
        private String topicId;
        private String groupId;

        public int getStatus() {
            return status;
        }

        public String getActiveId() {
            return activeId;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getGroupId() {
            return groupId;
        }
    }
}
