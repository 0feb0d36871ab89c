package com.valrimex.xkkcxs.rules;

import static com.valrimex.xkkcxs.job.LockServiceTest.BANK;
import static com.valrimex.xkkcxs.job.LockServiceTest.startLockService;
import static com.valrimex.xkkcxs.job.LockServiceTest.ticks;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrimex.xkkcxs.AppTestBase;
import com.valrimex.xkkcxs.service.LockService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

/** Rule: LockService.changeCheckAppStatus re-allows the check on a change of app, or after ten minutes. */
public class LockServiceRuleTest extends AppTestBase {
    private static final String CHAT = "com.example.chat";
    private ServiceController<LockService> lock;

    @After
    public void stopLockService() {
        if (lock != null) lock.destroy();
    }

    @Test
    public void checkReallowedOnChangeOfAppOrAfterTenMinutes() throws Exception {
        lock = startLockService();
        resumeApp(BANK);
        ticks(3);
        assertTrue(sp().getCheckAppLock());
        // the overlay clears the flag while it is up: the same visit does not re-allow it
        sp().setCheckAppLock(false);
        ticks(3);
        assertFalse(sp().getCheckAppLock());
        // ... until ten minutes have passed
        Field last = LockService.class.getDeclaredField("last_date_time");
        last.setAccessible(true);
        last.setLong(lock.get(), System.currentTimeMillis() - 10 * 60 * 1000 - 1000);
        ticks(3);
        assertTrue(sp().getCheckAppLock());
        sp().setCheckAppLock(false);
        ticks(3);
        assertFalse(sp().getCheckAppLock());

        // another app re-allows it
        resumeApp(CHAT);
        ticks(3);
        assertTrue(sp().getCheckAppLock());
    }
}
