// Replacement for AndBase's AbAlertDialogFragment, written for this app: only its button listener type is used.
package com.ab.fragment;

public class AbAlertDialogFragment {

	public interface AbDialogOnClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
