package com.talneren.dingdang.calendar;

/**
 * One event for the system calendar. advanceTime is how many minutes before the start the
 * reminder goes off; rRule is an iCalendar repeat rule, or null for a single event.
 */
public class CalendarEvent {
    final String title;
    final String description;
    final String eventLocation;
    final long start;
    final long end;
    final int advanceTime;
    final String rRule;

    public CalendarEvent(String title, String description, String eventLocation,
                         long start, long end, int advanceTime, String rRule) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
    }
}
