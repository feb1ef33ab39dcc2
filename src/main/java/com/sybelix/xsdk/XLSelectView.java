/*
 * Puts the order text into a single text view that fills the activity.
 */
package com.sybelix.xsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the order the game hands over in the "orderInfo" extra for the player to choose how to pay.
 */
public class XLSelectView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView orderView = new TextView(this);
		// A missing extra shows an empty view.
		orderView.setText(getIntent().getStringExtra("orderInfo"));
		setContentView(orderView);
	}
}
