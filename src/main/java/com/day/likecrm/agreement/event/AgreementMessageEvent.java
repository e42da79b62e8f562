/*
 * Event object that carries one String, set once by the constructor and only read afterwards,
 * since no setter exists.
 */
package com.day.likecrm.agreement.event;

/**
 * Posted when a payment plan or a payment was saved: the name of the screen that posted it. The
 * contract's plan and payment lists that subscribe reload.
 */
public class AgreementMessageEvent {
    private String message;

    public AgreementMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
