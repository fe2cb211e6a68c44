/*
 * Carries no data, so only the type of an instance conveys anything.
 */
package com.selnevik.event;

public class NickNameChangeEvent {
    public NickNameChangeEvent(){}
}
