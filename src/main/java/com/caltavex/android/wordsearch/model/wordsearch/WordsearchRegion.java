/*
 * A serializable region that adds a color and two startup-animation values; those two are
 * transient and read back as zero after deserialization.
 */
package com.caltavex.android.wordsearch.model.wordsearch;

import com.caltavex.android.apps.model.player.Region;

import java.io.Serializable;

public class WordsearchRegion extends Region implements Serializable {

	private static final long serialVersionUID = 1L;

	public int regionColor;
	
	public transient float startupAnimationScaleProgress;
	public transient int startupAnimationStartDelay;

}
