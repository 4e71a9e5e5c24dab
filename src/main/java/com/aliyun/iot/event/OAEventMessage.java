/*
 * Carries only the type string: the no-argument constructor leaves it null, and the other
 * constructor sets it.
 */
package com.aliyun.iot.event;

/**
 * Event between the sign-in pages, posted on EventBus: type names what happened, e.g.
 * "FISH_WELCOME_ACT" (signed in, close the welcome page), "FISH_PHONE_ACT", "FISH_EMAIL_ACT".
 */
public class OAEventMessage {
    public String type;

    public OAEventMessage() {
    }

    public OAEventMessage(String type) {
        this.type = type;
    }
}
