/*
 * Fills the two lists of the my-puzzles screen with word-search puzzle items. Current puzzles go
 * into playingLayout, with the first one preselected and each one switching the selection when
 * clicked. Finished puzzles that are not archived go into completedLayout with no selection or
 * click handling. Each method rebuilds itemViews from scratch and returns how many items it added.
 */
package com.caltavex.android.wordsearch.view.mypuzzles;

import android.view.View;
import android.widget.FrameLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.dialog.IConfirmDeleteDialogTarget;
import com.caltavex.android.apps.view.mypuzzles.MyPuzzlesView;

public class WordsearchMyPuzzlesView extends MyPuzzlesView {

    public WordsearchMyPuzzlesView(FrameLayout.LayoutParams viewParams, Class playerClass, IConfirmDeleteDialogTarget confirmDeleteDialogTarget) {
        super(viewParams, playerClass, confirmDeleteDialogTarget);
    }

    protected int addActiveItems() {
        itemViews.clear();
        // The counter is pre-incremented before use, so the first active item gets 22 as its
        // fourth constructor argument, the next 23, and so on.
        int i = 21;
        int itemCount = 0;
        // Only the first puzzle in recency order starts selected; the flag is cleared after it is
        // stored in selectedItem.
        boolean isSelected = true;

        for (PuzzleHeader puzzle : App.getCurrentPuzzlesByRecency()) {
            final WordsearchMyPuzzleItem myPuzzleItem = new WordsearchMyPuzzleItem(isSelected, false, puzzle, ++i, playerClass);
            itemViews.add(myPuzzleItem);
            playingLayout.addView(myPuzzleItem);
            itemCount++;
            if (isSelected) {
                selectedItem = myPuzzleItem;
                isSelected = false;
            }
            myPuzzleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeItem(myPuzzleItem);
                }
            });
        }

        return itemCount;
    }

    protected int addFinishedItems() {
        itemViews.clear();
        // Finished items are numbered from 32 upward in the same way, starting from a different
        // base than active items.
        int i = 31;
        int itemCount = 0;

        for (PuzzleHeader puzzle : App.getFinishedPuzzlesByRecency()) {
            // Archived puzzles are skipped and do not advance the counter or the returned count.
            if (!puzzle.isArchived()) {
                WordsearchMyPuzzleItem item = new WordsearchMyPuzzleItem(false, true, puzzle, ++i, playerClass);
                itemViews.add(item);
                completedLayout.addView(item);
                itemCount++;
            }
        }

        return itemCount;
    }
}
