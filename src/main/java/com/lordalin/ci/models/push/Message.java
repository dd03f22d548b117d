/*
 * Holds a numeric respond code and a message text. Both start as defaults (0 and null) until
 * filled from outside.
 */
package com.lordalin.ci.models.push;

public class Message {

    private int respond;
    private String message;

    public Message() {
    }

    public int getRespond() {
        return respond;
    }

    public String getMessage() {
        return message;
    }
}
