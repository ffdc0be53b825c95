/*
 * The common base that lets screens pass themselves on as a Context or an Activity and reach the
 * shared deferred manager for background work.
 */
package io.virtualapp.abs.ui;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Base of every screen.
 */
public class VActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    protected AndroidDeferredManager defer() {
        return TaskExecutor.getInstance().defer();
    }
}
