/*
 * Empty event type: it carries no data, so subscribers learn only that it was posted.
 */
package com.day.likecrm.sendData.event;


public class DataNumEvent {

}
