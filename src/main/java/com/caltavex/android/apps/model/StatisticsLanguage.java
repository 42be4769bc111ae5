/*
 * Holds a language's enabled and visible flags and its name, and keeps iconId in step with the
 * enabled flag through Helper.GetFlagImageForLanguage.
 */
package com.caltavex.android.apps.model;

import com.caltavex.android.apps.general.Helper;

import java.io.Serializable;

public class StatisticsLanguage implements Serializable
{
	private static final long serialVersionUID = 1L;
    public boolean enabled;
    public boolean visible;
    public String name;
    public int iconId;  // image id on the left (flag)

    public StatisticsLanguage(boolean lang_enabled, boolean lang_visible, String lang_name)
    {
        this.enabled = lang_enabled;
        this.visible = lang_visible;
        this.name = lang_name;
        SetIcon(lang_enabled);
    }

    public void SetIcon(boolean isEnabled)
    {
        iconId = Helper.GetFlagImageForLanguage(this.name, isEnabled);
    }

    // strictly just bring back from enabled->disabled, disabled->enabled
    public void Toggle()
    {
        enabled = !enabled;
        SetIcon(enabled);
    }

    /**
     * Changes visibility only; iconId depends on enabled, not on visible, so it is left unchanged.
     */
    public void Show(boolean isVisible)
    {
        visible = isVisible;
    }
}
