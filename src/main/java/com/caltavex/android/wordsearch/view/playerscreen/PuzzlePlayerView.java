/*
 * Hosts a puzzle panel and the WordsearchController that drives it, and forwards save, reset, hint
 * and time calls to that controller once one exists. start() defers its work with post() so the
 * panel is sized from the laid-out view, then a second post() builds a fresh controller,
 * initialises it with the pending reset flag and starts it. The controller reports back through
 * the ControllerListener methods, which this view passes on to its PuzzleViewListener. A color
 * dialog is created lazily in the parent view group and is handed whichever controller is current.
 */
package com.caltavex.android.wordsearch.view.playerscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.general.Curve;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.ControllerListener;
import com.caltavex.android.apps.listener.PuzzleViewListener;
import com.caltavex.android.wordsearch.R;
import com.caltavex.android.wordsearch.controller.WordsearchController;

public class PuzzlePlayerView extends RelativeLayout implements ControllerListener {
    /**
     * Created on the first start() only; later starts reuse it and replace only the controller.
     */
    com.caltavex.android.apps.view.PuzzlePanel panel = null;
    private ColorDialog colorDialog;
    public View overlayView;
    public WordsearchController controller;
    /**
     * Set by resetPuzzle() and consumed by the next start(), which passes it to the new
     * controller's Init and then clears it.
     */
    boolean reset = false;
    PuzzleViewListener listener = null;
    private Context context;

    public void setListener(PuzzleViewListener l) {
        listener = l;
    }

    public PuzzlePlayerView(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        // Kept for building the color dialog later, since InitColorDialog takes no context
        // argument.
        context = _context;

        Bitmap background = CaltavexResourceManager.getBitmapFromResource(R.drawable.wordsearch_bg_bw);
        Drawable drawable = new BitmapDrawable(getResources(), background);
        this.setBackgroundDrawable(drawable);
    }

    public void savePuzzle() {
        if (controller != null) {
            controller.savePuzzle();
        }
    }

    public void resetPuzzle() {
        // The flag is set even when no controller exists yet, so a reset requested before start()
        // still reaches Init on the next start.
        reset = true;
        if (controller != null) {
            Log.w("controller", "stopping");
            controller.ResetPuzzle();
        }
    }

    public void SetOverlay(View _overlay) {
        overlayView = _overlay;
    }

    public void ShowOverlay(boolean show) {
        if (show) {
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.setVisibility(View.INVISIBLE);
        }
    }

    public void hintButtonPressed() {
        controller.HintCell();
    }

    public void setTimePlayed(long duration) {
        if (controller != null) {
            controller.setTimePlayed(duration);
        }
    }

    public long getTimePlayed() {
        // Before start() has created a controller, the played time reads as zero.
        if (controller == null)
            return 0;

        return controller.getTimePlayed();
    }


    public void start(final Context context) {
        // Posted so the code runs after layout; getWidth and getHeight can still be zero when read
        // earlier.
        post(new Runnable() {
            @Override
            public void run() {
                if (panel == null) {
                    int w = getWidth();
                    int h = getHeight();
                    // Clears any existing children so the panel is the only child, sized to the
                    // full width and height measured here.
                    removeAllViews();

                    panel = new com.caltavex.android.apps.view.PuzzlePanel(context, null);

                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(w, h);
                    // Places the panel below a sibling whose id is 1, if such a sibling exists.
                    params.addRule(RelativeLayout.BELOW, 1);

                    panel.setLayoutParams(params);

                    addView(panel);
                }
                // Runs on every start, whether or not the panel was just built; the flag is read
                // before it is cleared, so a pending reset carries into this controller.
                startController(reset);
                reset = false;
            }
        });
    }

    @Override
    public void PuzzleFinished() {
        listener.PuzzleFinished();
    }

    @Override
    public void HintButtonClicked() {
        hintButtonPressed();
    }


    private void startController(final boolean reset) {
        // A second post queues controller creation behind the current message, after the panel has
        // been added.
        post(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new controller; the old reference is dropped, and the dialog
                // and listener are updated for the new one.
                controller = new WordsearchController(panel, PuzzlePlayerView.this);
                controller.Init(reset);
                controller.Start();
                if (colorDialog != null)
                    colorDialog.SetController(controller);
                if (listener != null)
                    listener.PuzzleLoaded();
            }
        });
    }

    public void InitColorDialog() {
        // The dialog is added to the parent rather than to this view; with no parent, nothing is
        // created.
        ViewGroup dialogAttachment = (ViewGroup)this.getParent();
        if (dialogAttachment == null) {
            return;
        }
        colorDialog = new ColorDialog(context);
        dialogAttachment.addView(colorDialog);
        // Passes the current controller; a controller created later by start() is handed to the
        // existing dialog in startController.
        colorDialog.SetController(controller);
        colorDialog.SetBackGround(dialogAttachment);
        colorDialog.SetArrow(dialogAttachment);
        Curve.GrowingWobble(colorDialog, 250, 1.0F, 1.5F, 0.1F);

    }

    public void OpenColorDialog() {
        // Builds the dialog on the first open; later calls only toggle it.
        if (colorDialog == null) {
            InitColorDialog();
        }
        colorDialog.Toggle();
    }


}
