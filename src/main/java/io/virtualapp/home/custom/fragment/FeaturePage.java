/*
 * Base fragment that inflates one shared layout and fills its title and body views from two string
 * resource ids. Each subclass only passes its pair through a no-argument constructor.
 */
package io.virtualapp.home.custom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;

/**
 * A feature page of the pagers: its title and what the feature does.
 */
abstract class FeaturePage extends BaseFragment {
    /**
     * These are string resource ids, not text; setText(int) looks each one up.
     */
    private final int title;
    private final int text;

    FeaturePage(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature_page, container, false);
        ((TextView) view.findViewById(R.id.feature_title)).setText(title);
        ((TextView) view.findViewById(R.id.feature_text)).setText(text);
        return view;
    }
}
