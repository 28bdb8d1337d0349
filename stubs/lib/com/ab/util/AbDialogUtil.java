// Replacement for AndBase's AbDialogUtil, written for this app: one progress or alert dialog per screen, shown and removed on the main thread.
package com.ab.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ab.fragment.AbAlertDialogFragment.AbDialogOnClickListener;

import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {

	// Every call goes through this queue, so a show and a later remove keep their order whatever thread they come from.
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<Context, Dialog> DIALOGS = new WeakHashMap<Context, Dialog>();

	/**
	 * The indeterminateDrawable argument is ignored here, so the dialog keeps the platform's
	 * default spinner; AndBase's version shows that drawable as the dialog's spinner.
	 */
	public static void showProgressDialog(final Context context, int indeterminateDrawable, final String message) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setIndeterminate(true);
				dialog.setMessage(message);
				show(context, dialog);
			}
		});
	}

	public static void showAlertDialog(final Context context, final String title, final String message,
			final AbDialogOnClickListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								if (listener != null) listener.onPositiveClick();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								if (listener != null) listener.onNegativeClick();
							}
						}).create();
				show(context, dialog);
			}
		});
	}

	public static void removeDialog(final Context context) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = DIALOGS.remove(context);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private static void show(Context context, Dialog dialog) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		Dialog old = DIALOGS.put(context, dialog);
		if (old != null && old.isShowing()) {
			old.dismiss();
		}
		dialog.show();
	}
}
