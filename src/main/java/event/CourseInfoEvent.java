/*
 * Carries the id of the renamed course and its new name, both fixed at construction.
 */
package event;

/**
 * A course's name changed.
 */
public class CourseInfoEvent {

    public final String courseId;
    public final String name;

    public CourseInfoEvent(String courseId, String name) {
        this.courseId = courseId;
        this.name = name;
    }
}
