/*
 * Builds the tutorial popup and owns its page navigation. Static fields hold the data source, the
 * selected tutorial and the current and previous page indexes, and the child views read these
 * directly, so there is one shared page state at a time. Page changes go through goToPage, which
 * updates the texts, dots and navigation buttons and then starts the slide animation in the
 * content view.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;
import com.caltavex.android.apps.util.OnSwipeTouchListener;

public class TutorialDialog extends CustomDialog {

	public static TutorialDataGetter dataGetter;
	public static int selectedTutorial;

	public int totalPages = 0;
	public static boolean tutorialOpen = false;
	/**
	 * Shared with the child views; goToPage writes previousPageIndex before currentPageIndex so
	 * that the content view can tell which way to slide.
	 */
	public static int currentPageIndex = 0;
	public static int previousPageIndex = 0;

	/**
	 * Parallel arrays indexed by page, replaced whenever the selected tutorial changes.
	 */
	public String[] pageTexts = {};
	public String[] pageImages = {};
	public String[] subHeaders = {};

	protected int contentHeight;
	protected int footerHeight;
	protected int descriptionHeight;
	protected int headerHeight;
	protected int panelWidth;
	protected int panelHeight;
	protected int panelXPos;
	protected int panelYPos;	
	
	protected TutorialHeaderBar headerBar;
	protected TutorialFooterBar footerBar;
	protected TutorialContentView contentView;
	protected TutorialDescription descriptionView;	
	
	public TutorialDialog(TutorialDataGetter tdg) {
		// The data source and page index are set before init and before any child is built,
		// because init loads the arrays from dataGetter and the children read currentPageIndex
		// while they are constructed.
		dataGetter = tdg;
		currentPageIndex = 0;

		tutorialOpen = true;

		init();

		setBackgroundLayer(false);

		// Add order sets stacking, so the header, added last, draws above the rest.
		addBackground();
		addFooterBar();
		addContentView();
		addDescription();
		addHeaderBar();
		addSwipeListener();
	}

	protected void init() {
		context = App.context();

		totalPages = dataGetter.getTutorialPageCount(selectedTutorial);
		pageTexts = dataGetter.getTutorialTexts(selectedTutorial); 
		pageImages = dataGetter.getTutorialImages(selectedTutorial);
		subHeaders = dataGetter.getTutorialSubHeaders(selectedTutorial);

		screenWidth = Helper.getScreenSize().x;
		screenHeight = Helper.getScreenSize().y;

		headerHeight = Math.round(screenWidth * 0.113f);
		descriptionHeight = Math.round(screenWidth * 0.437f);
		footerHeight = Math.round(screenWidth * 0.1204f);
		
		panelWidth = Math.round(screenWidth * 0.9083f);
		panelXPos = Math.round((screenWidth - panelWidth) / 2);
		panelYPos = Math.round(screenWidth * 0.0611f);
		
		// The content area takes the height left after the top and bottom margins and the fixed
		// bars, capped near a square. At 1080x1920 this gives header 122, description 472, footer
		// 130 and margin 66, so content is 1920-132-122-472-130 = 1064, under the cap of 1073, and
		// panelHeight is 1788.
		contentHeight = screenHeight - panelYPos * 2 - headerHeight - descriptionHeight - footerHeight;
		int maxHeight = Math.round(screenWidth * 0.9935f);
		if (contentHeight > maxHeight) {
			contentHeight = maxHeight;
		}
		panelHeight = headerHeight + contentHeight + descriptionHeight + footerHeight;
		
		dialogLeft = panelXPos;
		dialogTop = panelYPos;
		dialogHeight = panelHeight;
		dialogWidth = panelWidth;
		
		screenParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
	}	
	
	protected void addBackground() {
		View bg = new View(App.context());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
		bg.setLayoutParams(params);
		bg.setBackgroundColor(Color.WHITE);
		addView(bg);		
		bg.setX(panelXPos);
		bg.setY(panelYPos);	
	}
	
	protected void addHeaderBar() {	
		headerBar = new TutorialHeaderBar(this, panelWidth, headerHeight);
		addView(headerBar);		
		headerBar.setX(panelXPos);
		headerBar.setY(panelYPos);	
	}
	
	protected void addFooterBar() {		
		footerBar = new TutorialFooterBar(this, panelWidth, footerHeight);
		addView(footerBar);		
		footerBar.setX(panelXPos);	
		// Pins the footer to the panel's bottom edge.
		footerBar.setY(panelYPos + panelHeight - footerHeight);		
	}

	protected void addContentView() {
		contentView = new TutorialContentView(panelWidth, contentHeight, this);
		addView(contentView);
		contentView.setX(panelXPos);
		contentView.setY(panelYPos + headerHeight);
	}
	
	protected void addDescription() {
		descriptionView = new TutorialDescription(panelWidth, descriptionHeight, this);
		addView(descriptionView);
		descriptionView.setX(panelXPos);
		descriptionView.setY(panelYPos + headerHeight + contentHeight);
	}

	// Swipe events
	protected void addSwipeListener() {
		setOnTouchListener(new OnSwipeTouchListener(App.context()) {
			@Override
			public void onSwipeRight() {
				goToPreviousPage();
			}

			@Override
			public void onSwipeLeft() {
				goToNextPage();
			}
		});
	}

	public void updateSelectedTutorial(int tutorialId) {
		// Selecting the same tutorial again does nothing; otherwise all arrays are reloaded, the
		// tutorial restarts at page 0, the dots are redrawn and the call-to-action button is
		// hidden.
		if (tutorialId != selectedTutorial) {
			currentPageIndex = 0;

			selectedTutorial = tutorialId;

			totalPages = dataGetter.getTutorialPageCount(selectedTutorial);
			subHeaders = dataGetter.getTutorialSubHeaders(selectedTutorial);
			pageImages = dataGetter.getTutorialImages(selectedTutorial);
			pageTexts = dataGetter.getTutorialTexts(selectedTutorial);

			// Page 0 has no previous page, so the buttons are set directly here instead of through
			// goToPage.
			footerBar.previousButton.setVisibility(View.INVISIBLE);
			footerBar.nextButton.setVisibility(View.VISIBLE);

			footerBar.addIndexDots();

			headerBar.headerTitle.setText(dataGetter.getTutorialTitle(selectedTutorial));

			contentView.setStartContent();
			descriptionView.setStartContent();
			descriptionView.setButtonVisibility(false);
		}
	}

	public void goToPreviousPage() {
		int index = currentPageIndex - 1;
		// Going back from page 0 yields 0, which goToPage treats as no change.
		if (index <= -1) {
			index = 0;
		}

		goToPage(index);
	}

	public void goToNextPage() {
		int index = currentPageIndex + 1;
		// Clamped to the last page, or to page 0 when the tutorial has no pages.
		if (index >= totalPages) {
			index = Math.max(totalPages - 1, 0);
		}

		goToPage(index);
	}

	public void goToPage(int index) {
		// Texts and animation run only on a real change; the button visibility below is refreshed
		// even when the index is unchanged.
		if (index != currentPageIndex) {
			previousPageIndex = currentPageIndex;
			currentPageIndex = index;
			
			if (subHeaders[index].equals("")) {
				contentView.subHeader.setText("");
			}
			else {
				contentView.subHeader.setText(Helper.GetResourceStringID(App.context(), subHeaders[currentPageIndex]));
			}
			
			descriptionView.description.setText(Helper.GetResourceStringID(App.context(), pageTexts[currentPageIndex]));
			// Dots are refreshed only after currentPageIndex is updated, because each dot compares
			// its own index with it.
			footerBar.updateIndexDots();
			contentView.startSwipeAnimation();
		}

		// Each navigation button hides at its end of the range; with 5 pages, index 0 hides
		// previous and index 4 hides next.
		if (index == 0) {
			footerBar.previousButton.setVisibility(View.INVISIBLE);
		} else {
			footerBar.previousButton.setVisibility(View.VISIBLE);
		}

		if (index == totalPages - 1) {
			footerBar.nextButton.setVisibility(View.INVISIBLE);
		} else {			
			footerBar.nextButton.setVisibility(View.VISIBLE);			
		}
	}
	
	/** Called when a page swipe animation starts; does nothing by default. */
	public void updateOnSwipeComplete() {}	
}
