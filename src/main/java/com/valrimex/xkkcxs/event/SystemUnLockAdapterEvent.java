package com.valrimex.xkkcxs.event;

/**
 * Carries the row position of the unlocked app that was tapped.
 */
public class SystemUnLockAdapterEvent {
    private int position;

    public SystemUnLockAdapterEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
