/*
 * Supplies tutorial content to TutorialDialog: for each tutorial index, parallel arrays of page
 * text keys, image names and sub-header keys, plus a title, a call-to-action key and a tutorial
 * count. In this class every method returns an empty array, an empty string or zero, so
 * getTutorialPageCount is 0 for any index. All methods are non-final, so a subclass can override
 * them to supply real data.
 */
package com.caltavex.android.apps.view.tutorial;

public class TutorialDataGetter {

	/**
	 * The count is taken from the texts array, so the image and sub-header arrays must have at
	 * least that many entries, since TutorialDialog indexes all three with the same page index.
	 */
	public int getTutorialPageCount(int selectedTutorial) {
		return getTutorialTexts(selectedTutorial).length;
	}

	/**
	 * Entries are string resource key names, resolved later through Helper.GetResourceStringID.
	 */
	public String[] getTutorialTexts(int selectedTutorial) {
		String[] texts = new String[] {};

		return texts;
	}

	/**
	 * Entries are drawable resource names, resolved through Helper.GetResourceDrawableID.
	 */
	public String[] getTutorialImages(int selectedTutorial) {
		String[] images = new String[] {};

		return images;
	}

	/**
	 * An empty-string entry marks a page with no sub-header; the views skip the resource lookup
	 * for it.
	 */
	public String[] getTutorialSubHeaders(int selectedTutorial) {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	public String getTutorialTitle(int selectedTutorial) {
		String title = "";

		return title;
	}	
	
	protected String[] getHomeScreenTexts() {
		String[] texts = new String[] {};

		return texts;
	}

	protected String[] getHomeScreenImages() {
		String[] images = new String[] {};

		return images;
	}

	protected String[] getHomeScreenSubHeaders() {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	protected String[] getNewPuzzleScreenTexts() {
		String[] texts = new String[] {};

		return texts;
	}

	protected String[] getNewPuzzleScreenImages() {
		String[] images = new String[] {};

		return images;
	}

	protected String[] getNewPuzzleScreenSubHeaders() {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	protected String[] getMyPuzzleScreenTexts() {
		String[] texts = new String[] {};

		return texts;
	}

	protected String[] getMyPuzzleScreenImages() {
		String[] images = new String[] {};

		return images;
	}

	protected String[] getMyPuzzleScreenSubHeaders() {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	protected String[] getOptionMenuTexts() {
		String[] texts = new String[] {};

		return texts;
	}

	protected String[] getOptionMenuImages() {
		String[] images = new String[] {};

		return images;
	}

	protected String[] getOptionMenuSubHeaders() {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	protected String[] getCreditScreenTexts() {
		String[] texts = new String[] {};

		return texts;
	}

	protected String[] getCreditScreenImages() {
		String[] images = new String[] {};

		return images;
	}

	protected String[] getCreditScreenSubHeaders() {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	protected String[] getRulesScreenTexts() {
		String[] texts = new String[] {};

		return texts;
	}

	protected String[] getRulesScreenImages() {
		String[] images = new String[] {};

		return images;
	}

	protected String[] getRulesScreenSubHeaders() {
		String[] subHeaders = new String[] {};

		return subHeaders;
	}

	/**
	 * Resource key for the call-to-action button's label, read once when TutorialDescription is
	 * built.
	 */
	public String getCTAKey() {
		return "";
	}

	public int totalTutorials() {
		return 0;
	}
}
