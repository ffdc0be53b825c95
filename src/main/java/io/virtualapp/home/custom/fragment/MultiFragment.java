package io.virtualapp.home.custom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;

public class MultiFragment extends BaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FeaturePage.create(inflater, container, R.string.feature_multi_title, R.string.feature_multi_text);
    }
}
