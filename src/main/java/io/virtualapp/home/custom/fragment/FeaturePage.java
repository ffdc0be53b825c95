package io.virtualapp.home.custom.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.virtualapp.R;

/**
 * The view of a feature page: its title and what the feature does.
 */
final class FeaturePage {
    static View create(LayoutInflater inflater, ViewGroup container, int title, int text) {
        View view = inflater.inflate(R.layout.fragment_feature_page, container, false);
        ((TextView) view.findViewById(R.id.feature_title)).setText(title);
        ((TextView) view.findViewById(R.id.feature_text)).setText(text);
        return view;
    }
}
