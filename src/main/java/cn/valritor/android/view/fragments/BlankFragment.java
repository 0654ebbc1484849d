/*
 * Declares an empty fragment that takes all its behaviour from BaseFragment.
 */
package cn.valritor.android.view.fragments;

import cn.valritor.android.view.helpfragments.BaseFragment;

public class BlankFragment extends BaseFragment {

}
