/*
 * Registers on EventBus in onCreate and unregisters in onDestroy. A subscribing fragment therefore
 * gets events for its whole life, even while its view is torn down and rebuilt. Setup waits until
 * the view exists, so initViews can reach views through getFragmentView. The flag makes sure
 * unregister is only called after a register.
 */
package com.leon.base.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.leon.base.shield.ShieldUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment base: inflates getViewId(), then runs initDialogs(), initViews() and, when ads are
 * shielded, shieldCloseAd(). Registers on EventBus only classes with @Subscribe methods.
 */
public class BaseFragment extends Fragment {
    private View fragmentView;
    private boolean eventBusRegistered;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search stops at BaseFragment, so only @Subscribe methods in subclasses count toward
        // registering.
        if (BaseActivity.hasSubscriber(getClass(), BaseFragment.class)) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // For getViewId 0 this returns null, and the framework then skips onViewCreated. For such
        // a fragment initDialogs, initViews and shieldCloseAd never run.
        fragmentView = getViewId() == 0 ? null : inflater.inflate(getViewId(), container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialogs();
        initViews();
        if (ShieldUtils.getInstance().getShieldCloseAd()) {
            shieldCloseAd();
        }
    }

    @Override
    public void onDestroy() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            // Reset so that the flag always matches whether this fragment is registered.
            eventBusRegistered = false;
        }
        super.onDestroy();
    }

    protected int getViewId() {
        return 0;
    }

    protected void initDialogs() {
    }

    protected void initViews() {
    }

    protected void shieldCloseAd() {
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public void startActivity(Class<?> cls) {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        startActivity(new Intent(requireContext(), cls));
    }
}
