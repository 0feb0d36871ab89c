package com.valrimex.xkkcxs.event;

/**
 * Carries the row position of the unlocked app that was tapped.
 */
public class OriginUnLockAdapterEvent {
    private int position;

    public OriginUnLockAdapterEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
