/*
 * Builds a themed Dialog from an inflated layout with a title, a message and up to three buttons.
 * Builder collects texts and listeners through chained setters; create inflates the layout, fills
 * the texts, wires each button through initButton and returns the dialog, which the caller still
 * has to show.
 */
package com.priteto.easystudycardrive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 自定义提示框：标题、内容与最多三个按钮（确定/中间/取消）
 */
public class MyDialog extends Dialog {

	/**
	 * theme is a style resource id passed on to Dialog.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title, message;
		private String positiveButtonText, neutralButtonText, negativeButtonText;
		/**
		 * Each listener is paired with the text set in the same call; a null text keeps that
		 * button hidden.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener, neutralButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			this.neutralButtonText = text;
			this.neutralButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MyDialog create() {
			// Always uses R.style.Dialog, whatever theme the caller might want.
			final MyDialog dialog = new MyDialog(context, R.style.Dialog);
			// Inflated with no parent, so the root's own layout params are not applied.
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			initButton(dialog, layout, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			initButton(dialog, layout, R.id.neutralButton, neutralButtonText, neutralButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
			initButton(dialog, layout, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 没有设置文字的按钮隐藏；点击时先回调监听再关闭提示框
		 */
		private void initButton(final MyDialog dialog, View layout, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) layout.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which is the DialogInterface constant for this button, so one listener can
					// tell the buttons apart.
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
