/*
 * Stand-in for HoloEverywhere's DialogFragment (the UI library is not served in a usable build):
 * the support DialogFragment. Its view is created through the library's onCreateView overload;
 * with DialogType.AlertDialog that view becomes the content of the fragment's AlertDialog.
 */
package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class DialogFragment extends android.support.v4.app.DialogFragment {
    public enum DialogType {
        AlertDialog
    }

    private DialogType dialogType;

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public FragmentActivity getSupportActivity() {
        return getActivity();
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = onCreateView(LayoutInflater.from(inflater), container, savedInstanceState);
        if (view != null && dialogType == DialogType.AlertDialog && getDialog() instanceof AlertDialog) {
            // The alert lays out the view itself, so the fragment keeps none of its own.
            ((AlertDialog) getDialog()).setView(view);
            return null;
        }
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
