package com.zaldalin.myandroid.model;

/**
 * <h1>NotificationInfo</h1>
 * Customize Notification of model
 *
 * 
 */
public class NotificationInfo 
{
    // ----------- Private Members -----------
    private int notificationType    = 0;
    /**
     * All four values default to 0. The setters take any int, so no day, hour or minute range is
     * enforced here. An hour of 25 is stored as given.
     */
    private int notificationDay     = 0;
    private int notificationHour    = 0;
    private int notificationMinutes = 0;

    // ---------- Getter Methods ----------

    public int getNotificationDay() {
        return notificationDay;
    }
    /**
     * @return the notificationHour
     */
    public int getNotificationHour() {
        return notificationHour;
    }
    /**
     * @return the notificationMinutes
     */
    public int getNotificationMinutes() {
        return notificationMinutes;
    }
    /**
     * @return the notificationType
     */
    public int getNotificationType() {
        return notificationType;
    }

    
    // ----------- Setter Methods -----------

    /**
     * @param notificationDay the notificationDay to set
     */
    public void setNotificationDay(int notificationDay) {
        this.notificationDay = notificationDay;
    }
    /**
     * @param notificationHour the notificationHour to set
     */
    public void setNotificationHour(int notificationHour) {
        this.notificationHour = notificationHour;
    }
    /**
     * @param notificationMinutes the notificationMinutes to set
     */
    public void setNotificationMinutes(int notificationMinutes) {
        this.notificationMinutes = notificationMinutes;
    }
    /**
     * @param notificationType the notificationType to set
     */
    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }
}
