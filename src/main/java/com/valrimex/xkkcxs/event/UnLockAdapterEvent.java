package com.valrimex.xkkcxs.event;

/**
 * Carries the row position of the unlocked app that was tapped.
 */
public class UnLockAdapterEvent {
    private int position;

    public UnLockAdapterEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
