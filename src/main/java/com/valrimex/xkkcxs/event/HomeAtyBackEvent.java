/*
 * Carries no fields, so only its type tells it apart from other events.
 */
package com.valrimex.xkkcxs.event;

public class HomeAtyBackEvent {
}
