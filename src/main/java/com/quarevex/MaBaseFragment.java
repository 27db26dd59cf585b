package com.quarevex;

import androidx.fragment.app.Fragment;

/**
 * Fragment 基类
 */
public class MaBaseFragment extends Fragment {
}
