package cn.valritor.android.view.helpfragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.valritor.android.domain.exception.ApiErrorCode;
import cn.valritor.android.view.helpview.MyDialog;

import roboguice.fragment.RoboFragment;

/**
 * Base of the app's fragments: RoboGuice injection (views in onViewCreated), toasts, a loading
 * dialog, a confirm dialog, and the hooks a tab page gets when its tab is shown or left.
 */
public class BaseFragment extends RoboFragment {

	protected String TAG = getClass().getSimpleName();

	private MyDialog progressDialog;

	/** Called when the tab page of this fragment is shown. */
	public void onSelected() {
	}

	/** Called when the tab page of this fragment is left. */
	public void onUnSelected() {
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showCenterToast(String text) {
		Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Shows the loading dialog with the message; dismissProgress closes it. */
	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new MyDialog(getActivity());
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Shows the message of an error answered by the server. */
	public void showErrorMessage(ApiErrorCode error) {
		showCenterToast(error.getMessage());
	}

	/** Shows a dialog with a negative (cancel) and a positive (ok) button. */
	public void showDialog(String title, String message, String cancel, String ok,
			DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
		DialogsAlertDialogWithButtonsFragment.newInstance(title, message, cancel, ok, cancelListener, okListener)
				.show(getFragmentManager(), TAG);
	}

	/** Hands the platform inflater to the HoloEverywhere-inflater form, which subclasses may override. */
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(org.holoeverywhere.LayoutInflater.from(inflater), container, savedInstanceState);
	}

	public View onCreateView(org.holoeverywhere.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** Runs once the activity is created and the view's saved state is back (support-v4 r7 has no such call). */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onViewStateRestored(savedInstanceState);
	}

	public void onViewStateRestored(Bundle savedInstanceState) {
	}
}
