/*
 * Opens the phone dialer with a number already filled in, or shows an error dialog when no
 * installed app can handle a dial intent.
 */
package com.allara.imotohrhd.networking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allara.imotohrhd.R;

public class CallHelper {

	/**
	 * Private, so the class is used only through its static method.
	 */
	private CallHelper() {}

	public static void callNumber(String num, Context ctx) {
		// A number such as "0123" becomes "tel:0123"; ACTION_DIAL only shows the dialer and does
		// not place the call.
		String uri = "tel:" + num;
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));

		// If an app can handle the dial intent
		if (ctx.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			// Starting the activity only after the query found a handler avoids the
			// ActivityNotFoundException that startActivity throws when nothing can handle the
			// intent.
			ctx.startActivity(intent);
		}
		else {
			// Alert user
			new AlertDialog.Builder(ctx)
					.setTitle(R.string.call_error)
					.setMessage(R.string.call_error_unavailable)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}
}
