/* Stand-in for the platform library's base fragment. */
package com.rcsde.platform.fragment.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
