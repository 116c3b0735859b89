/*
 * Lets tests read a view tree as text and press a dialog button by its label, both by walking the
 * tree depth-first from a root view; the dialog helpers take that root from the latest dialog's
 * window.
 */
package com.just.cwj.mrwclient.plusin;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Reads what a screen or dialog shows, and clicks a dialog's button by its text. */
public final class Screens {
	private Screens() {
	}

	/** The shown texts under the view, one a line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, so none of its children's text is
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels appear in the text; empty texts add no blank
		// line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The latest dialog if it is still showing, else null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts of the showing dialog, "" when none shows. */
	public static String dialogText() {
		Dialog dialog = dialog();
		return dialog == null ? "" : text(dialog.getWindow().getDecorView());
	}

	/** Clicks the button of the showing dialog that reads the text. */
	public static void click(String buttonText) {
		// When no dialog is showing, dialog() returns null and this throws NullPointerException
		// before any search.
		Button button = find(dialog().getWindow().getDecorView(), buttonText);
		if (button == null) {
			throw new AssertionError("no button " + buttonText + " in " + dialogText());
		}
		button.performClick();
	}

	private static Button find(View view, String text) {
		// The whole label must match exactly, and the first match in depth-first order wins.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = find(((ViewGroup) view).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
