package hu.telviria.tipking.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Parent of the app's fragment-hosting activities.
 */
public class BaseActivity extends FragmentActivity {
}
