/*
 * A full-width footer bar pinned to the bottom of the screen holding reset, color and optional
 * hint buttons. SetButtons must run after SetGameView and AddPlayerListener, because its click
 * handlers use the game view and listener stored there. Reset opens a ConfirmResetDialog in the
 * parent view, the color button asks the game view to open its color dialog, and hint calls the
 * game view's hint handler.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.view.dialog.ConfirmResetDialog;
import com.caltavex.android.wordsearch.WordsearchApp;
import com.caltavex.android.wordsearch.model.wordsearch.Wordsearch;

public class PuzzleFooterView extends RelativeLayout {

	private Context context;

	private int screenWidth, screenHeight;

	private int footerHeight;

	private Wordsearch wordsearch;

	PlayerHeaderListener listener;
	private PuzzlePlayerView gameView;
	private ImageView hintButton, resetButton, colorButton;

	public PuzzleFooterView(Context ctx) {
		super(ctx);
		context = ctx;
		Init();
	}

	private void Init() {

		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;

		// Footer height is 12.5% of screen width, so the square buttons scale with the screen.
		footerHeight = Math.round(screenWidth * 0.125f);

		LayoutParams params = new LayoutParams(screenWidth, footerHeight);

		setLayoutParams(params);
		// A top margin of screen height minus footer height places the bar at the bottom edge.
		params.setMargins(0, screenHeight - footerHeight, 0, 0);

		setBackgroundColor(WordsearchApp.FooterBGColor);

	}

	public void AddPlayerListener(PlayerHeaderListener listen) {
		listener = listen;
	}

	public void SetGameView(PuzzlePlayerView view) {
		gameView = view;
	}

	/**
	 * Buttons are centered on equal divisions of the width: three parts without the hint, six with
	 * it, with the hint in the middle. Example with 1080 px width and 135 px footer: without hint,
	 * reset's left edge is 360 − 67 = 293 and color's is 720 − 67 = 653.
	 */
	public void SetButtons(boolean shouldHideHintButton) {

		LayoutParams params = new LayoutParams(footerHeight, footerHeight);
		resetButton = new ImageView(context);
		resetButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_reset"));

		LayoutParams colorParams = new LayoutParams(footerHeight, footerHeight);
		colorButton = new ImageView(context);
		colorButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_colors"));


		int parts = 3;
		if (!shouldHideHintButton) {
			parts = 6;
			hintButton = new ImageView(context);
			LayoutParams hintParams = new LayoutParams(footerHeight, footerHeight);
			hintButton.setImageResource(Helper.GetResourceDrawableID(context, "icon_hint"));
			hintButton.setLayoutParams(hintParams);
			// Center at half the width: 1080/6×3 − 67 = 473 in the example.
			hintParams.setMargins((screenWidth / parts * 3) - (footerHeight / 2), 0, 0, 0);
			addView(hintButton);

			hintButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					App.trackScreenName("hints-click");
					gameView.hintButtonPressed();
				}
			});
		}


		resetButton.setLayoutParams(params);
		// The margin is set after setLayoutParams, but on the same params object, so it still
		// applies when the view is laid out.
		params.setMargins((screenWidth / parts) - (footerHeight / 2), 0, 0, 0);
		this.addView(resetButton);

		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmResetDialog();
			}
		});

		colorButton.setLayoutParams(colorParams);
		// Center at the second-to-last division: with 6 parts 180×5 − 67 = 833 in the example.
		colorParams.setMargins((screenWidth / parts * (parts - 1) - (footerHeight / 2)), 0, 0, 0);
		this.addView(colorButton);

		colorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gameView.OpenColorDialog();
			}
		});
	}

	/**
	 * Adds the dialog to this footer's parent, so the footer must already be attached to a
	 * ViewGroup.
	 */
	public void showConfirmResetDialog() {
		ViewGroup parentView = (ViewGroup) getParent();
		parentView.addView(new ConfirmResetDialog(listener));
	}

	public int getFooterHeight() {
		return Math.round(footerHeight);
	}

}
