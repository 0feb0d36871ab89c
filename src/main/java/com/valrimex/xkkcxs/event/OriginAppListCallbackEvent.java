/*
 * Wraps a list of AppLock entries. The reference is stored as given, without a copy, so later
 * changes to that list show through getList.
 */
package com.valrimex.xkkcxs.event;

import com.leon.base.model.AppLock;

import java.util.List;

public class OriginAppListCallbackEvent {
    private List<AppLock> list;

    public OriginAppListCallbackEvent(List<AppLock> list) {
        this.list = list;
    }

    public List<AppLock> getList() {
        return list;
    }

    public void setList(List<AppLock> list) {
        this.list = list;
    }
}
