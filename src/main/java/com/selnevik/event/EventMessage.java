/*
 * Carries no data; its type alone is the message.
 */
package com.selnevik.event;

public class EventMessage {
}
