/*
 * Models an alarm plan's schedule as time ranges, one per weekday, each an Item of week code and
 * start and end seconds since midnight.
 */
package com.aliyun.iotx.linkvisual.page.ipc.activity.setting.alarmplan.list.bean;

/**
 * A camera's alarm plan; each Item is one weekday's time range.
 */
public class PlanBean {

    /**
     * A time range on one weekday (week code 0 = Sunday ... 6 = Saturday), in seconds since midnight.
     */
    public static class Item {
        /**
         * No range checks are made; values are stored as given.
         */
        private int week;
        /**
         * E.g. 08:30 is 8*3600 + 30*60 = 30600 seconds.
         */
        private int startTime;
        private int endTime;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }
}
