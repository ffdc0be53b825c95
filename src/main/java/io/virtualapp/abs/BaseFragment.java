package io.virtualapp.abs;

import androidx.fragment.app.Fragment;

/**
 * Base of the pager pages.
 */
public class BaseFragment extends Fragment {
}
