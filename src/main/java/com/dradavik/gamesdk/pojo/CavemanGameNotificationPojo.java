package com.dradavik.gamesdk.pojo;

/**
 * A login notice; time is the number of seconds before it can be confirmed. All notices compare
 * equal, so sorting keeps the server's order.
 */
public class CavemanGameNotificationPojo implements Comparable<CavemanGameNotificationPojo> {

    private String title;
    private String content;
    private int time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    @Override
    public int compareTo(CavemanGameNotificationPojo other) {
        return 0;
    }
}
