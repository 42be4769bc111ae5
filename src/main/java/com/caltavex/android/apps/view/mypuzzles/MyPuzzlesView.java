/*
 * Builds a scrolling list of the user's puzzles: a "playing" section of current puzzles ordered by
 * recency and, only when some finished puzzle is not archived, a "finished" section placed below
 * it with a bin that opens a delete-confirmation dialog. The constructor stores the passed layout
 * params, player class and delete listener, derives all sizes from the screen width, then builds
 * the playing section before the finished one, because the finished layout is anchored BELOW the
 * view with id 2 that the playing step creates. itemCount sums the items each section added, and
 * the playing items share one selection that tapping moves.
 */
package com.caltavex.android.apps.view.mypuzzles;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.dialog.ConfirmDeleteDialog;
import com.caltavex.android.apps.view.dialog.IConfirmDeleteDialogTarget;

import framework.androidonly.AndroidS;

import java.util.ArrayList;

public class MyPuzzlesView extends RelativeLayout {

    /**
     * Background of the "playing" header.
     */
    protected int playingColor = Color.rgb(115, 187, 22);
    /**
     * Background of the "finished" header.
     */
    protected int completedTextColor = Color.parseColor("#87888a");

    /**
     * itemCount is the total number of item rows built; the sizes are fixed in the constructor
     * from the screen width.
     */
    protected int itemCount = 0, screenWidth, screenHeight, subHeaderHeight, itemHeight;

    protected FrameLayout.LayoutParams scrollParams;
    protected RelativeLayout playingLayout, completedLayout;
    protected Class playerClass;
    protected IConfirmDeleteDialogTarget confirmDeleteListener;

    /**
     * Each add*Items call clears this list before filling it.
     */
    protected ArrayList<RelativeLayout> itemViews = new ArrayList<>();
    /**
     * The playing item currently enlarged; the first playing item is preselected, and it stays
     * null when there are no current puzzles.
     */
    protected MyPuzzleItem selectedItem = null;



    public MyPuzzlesView(FrameLayout.LayoutParams scrollParams, Class playerClass, IConfirmDeleteDialogTarget confirmDeleteListener) {
        super(AndroidS.context);

        // Get the parameters
        this.scrollParams = scrollParams;
        this.setLayoutParams(this.scrollParams);
        this.playerClass = playerClass;
        this.confirmDeleteListener = confirmDeleteListener;

        // Compute sizes
       	screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
        // Both heights scale with screen width, e.g. a width of 1080 gives subHeaderHeight
        // round(62.96) = 63 and itemHeight 135.
        subHeaderHeight = Math.round(screenWidth * 0.0583f);
        itemHeight = Math.round(screenWidth * 0.1250f);

        // Construct the playing puzzles
        itemCount += addActivePuzzles();

        // Construct the completed puzzles section when there are unarchived finished puzzles
        if (hasFinishedPuzzles()) {
            itemCount += addCompletedPuzzles();
        }

    }

    /**
     * The playing layout is always created with id 2, even with no current puzzles, so the
     * finished section's BELOW rule has an anchor; it returns 0 when the list is empty.
     */
    protected int addActivePuzzles() {

        // Construct the expandable items
        playingLayout = new RelativeLayout(App.context());
        RelativeLayout.LayoutParams paramsPlayingLayout = new LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        playingLayout.setLayoutParams(paramsPlayingLayout);
        playingLayout.setId(2);
        addView(playingLayout);

        if (App.getUserData().getCurrentPuzzlesSize() > 0) {

            // Header
            TextView playingText = getPlayingHeader();
            playingLayout.addView(playingText);

            // Items
			return addActiveItems();
        }
		else return 0;
    }


	/**
	 * Ids are pre-incremented from 21, so items get 22, 23 and so on, just past the header's id
	 * 21.
	 */
	protected int addActiveItems() {
		itemViews.clear();

		int count = 0;
		int id1 = 21;
		boolean firstItem = true;

		for (PuzzleHeader header : App.getCurrentPuzzlesByRecency()) {

			// Create the item view and keep a reference to it
			final MyPuzzleItem myPuzzleItem = new MyPuzzleItem(firstItem, false, header, ++id1, playerClass);
			// Captured as a final local so the click listener can reach this view.
			final MyPuzzlesView myPuzzlesView = this;
			itemViews.add(myPuzzleItem);
			playingLayout.addView(myPuzzleItem);
			firstItem = false;
			count++;

			// Preselect first item
			if (count == 1) selectedItem = myPuzzleItem;

			// Add a listener
			myPuzzleItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myPuzzlesView.changeItem(myPuzzleItem);
				}
			});
		}

		return count;
	}


    /**
     * Tapping the selected item again does nothing; otherwise the previous item is shrunk and
     * refreshed before the new one is enlarged and refreshed, so only one item is enlarged at a
     * time.
     */
    protected void changeItem(MyPuzzleItem item) {
        if (item != selectedItem) {

			// Deselect previous selected item
            if (selectedItem != null) {
                selectedItem.enlarge = false;
				selectedItem.updatePuzzleItem();
            }

			// Select current item
            selectedItem = item;
            selectedItem.enlarge = true;
			selectedItem.updatePuzzleItem();
        }
    }


    /**
     * The top gap is 2.4% of the width, e.g. round(25.92) = 26 px at 1080.
     */
    protected int addCompletedPuzzles() {

		// Construct completed puzzles section
		int topSpace = Math.round((float) screenWidth * 0.024f);
		completedLayout = new RelativeLayout(App.context());
		RelativeLayout.LayoutParams paramsCompletedLayout = new LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsCompletedLayout.setMargins(0, topSpace, 0, 0);
		completedLayout.setLayoutParams(paramsCompletedLayout);
		// The rule is added after setLayoutParams but to the same params object, so it still
		// applies at layout time.
		paramsCompletedLayout.addRule(RelativeLayout.BELOW, 2);
		completedLayout.setId(3);
		addView(completedLayout);

        // Finished items are only counted when this list is non-empty, even though the caller has
        // already checked for unarchived puzzles.
        if (App.getUserData().getFinishedPuzzles().size() > 0) {

            // Header
            TextView completedText = getCompletedHeader();
			completedLayout.addView(completedText);

			// Bin
			ImageView bin = getFinishedBin();
			completedLayout.addView(bin);

			// Items
			return addFinishedItems();
        }
		else return 0;
    }


	/**
	 * Archived puzzles are skipped, ids run from 32, and no click listener is set, so finished
	 * items never take part in selection.
	 */
	protected int addFinishedItems() {
		itemViews.clear();

		int count = 0;
		int id = 31;

		for (PuzzleHeader header : App.getFinishedPuzzlesByRecency()) {
			if (header.isArchived() == false) {
				MyPuzzleItem myPuzzleItem = new MyPuzzleItem(false, true, header, ++id, playerClass);
				itemViews.add(myPuzzleItem);
				completedLayout.addView(myPuzzleItem);
				count++;
			}
		}
		return count;
	}


    protected ImageView getFinishedBin() {

        ImageView bin = new ImageView(App.context());
        bin.setSoundEffectsEnabled(false);
        // The bin is 80% of the sub-header height, e.g. 63 gives 50 px, with a 5 px top margin and
        // a 43 px right margin.
        int binWidth = Math.round(subHeaderHeight * 0.8f);
        RelativeLayout.LayoutParams paramsBin = new RelativeLayout.LayoutParams(binWidth, binWidth);
        bin.setLayoutParams(paramsBin);
        // For this rule a non-zero second argument simply turns on alignment to the parent's right
        // edge.
        paramsBin.addRule(ALIGN_PARENT_RIGHT, 30);
        paramsBin.setMargins(0, Math.round(binWidth * 0.1F), Math.round(binWidth * 0.85F), 0);
        bin.setImageResource(Helper.GetResourceDrawableID(App.context(), "icon_bin"));

        // Show the delete dialog when bin is clicked
        bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				App.trackAction("tab-my-puzzles", "delete-finished");

                // Construct the dialog
                ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog(confirmDeleteListener);

                // Find the topmost parent view group
                ViewGroup parent = (ViewGroup) getParent();
                while (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
                    parent = (ViewGroup) parent.getParent();
                }

                // Add the dialog
                parent.addView(deleteDialog);
            }
        });

        return bin;
    }


    protected TextView getPlayingHeader() {
        RelativeLayout.LayoutParams paramsPlay = new LayoutParams(LayoutParams.MATCH_PARENT, subHeaderHeight);
        TextView playingText = new TextView(App.context());
        playingText.setLayoutParams(paramsPlay);
        playingText.setText(Helper.GetResourceString(App.context(),"playing"));
        playingText.setBackgroundColor(playingColor);
        playingText.setTypeface(CaltavexResourceManager.getDefaultFont());
        playingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        playingText.setTextColor(Color.WHITE);
        playingText.setGravity(Gravity.LEFT | Gravity.TOP);
        playingText.setPadding(Math.round(subHeaderHeight * 0.5f),0,0,0);
        // Header ids 21 and 31 sit just below the item ids that follow them.
        playingText.setId(21);

        return playingText;
    }


    protected TextView getCompletedHeader() {
        RelativeLayout.LayoutParams paramsComplete = new LayoutParams(LayoutParams.MATCH_PARENT, subHeaderHeight);
        TextView completedText = new TextView(App.context());
        completedText.setLayoutParams(paramsComplete);
        completedText.setText(Helper.GetResourceString(App.context(),"finished"));
        completedText.setBackgroundColor(completedTextColor);
        completedText.setTypeface(CaltavexResourceManager.getDefaultFont());
        completedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        completedText.setTextColor(Color.WHITE);
        completedText.setGravity(Gravity.LEFT | Gravity.TOP);
        completedText.setPadding(Math.round(subHeaderHeight * 0.5f),0,0,0);
        completedText.setId(31);

        return completedText;
    }


    /**
     * Stops at the first unarchived finished puzzle; an empty collection returns false.
     */
    protected Boolean hasFinishedPuzzles() {
        Boolean hasPuzzle = false;
        for (PuzzleHeader ph : App.getUserData().getFinishedPuzzlesValues()) {
            if (!ph.isArchived()) {
                hasPuzzle =  true;
                break;
            }
        }
        return hasPuzzle;
    }


    public int GetItemCount() {
        return itemCount;
    }
}
