package host;

import com.zaltatro.common.base.BaseFragment;

/**
 * Activity that holds a stack of pages: which page lies where, and what happened to the stack.
 */
public interface PageHost {
    BaseFragment getMainFragment();

    BaseFragment getFirstFragment();

    BaseFragment getLastFragment();

    BaseFragment getPreviousFragment();

    BaseFragment getNextFragment();

    BaseFragment getRootFragment();

    /** The page in front changed; index counts from the main page, 0. */
    void onCurrentIndexChanged(int currentIndexOfPages);

    /** The page change has settled. */
    void onPageScrollIdle();

    /** The stack went back to the main page alone. */
    void onPagesReset();
}
