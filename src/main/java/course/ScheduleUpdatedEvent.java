package course;

/**
 * EventBus event: a new timetable bundle is in place.
 */
public class ScheduleUpdatedEvent {
}
