/*
 * Lazily loads and caches shared drawing resources so repeated requests reuse one instance instead
 * of building another. Each typeface getter creates its font from an asset file through
 * App.context() on first call and keeps it in a static field for later calls. getXmlFromAsset
 * reads a whole asset file into a string, and getBitmapFromResource decodes drawable resources
 * once and keeps them keyed by resource ID. All state is static, so it is shared by every caller
 * in the process and needs App.context() to be available before first use.
 */
package com.caltavex.android.apps.general;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.caltavex.android.apps.App;

import java.io.IOException;
import java.io.InputStream;

/**
 * Caches resources so reuse of resources will not fill up the memory
 */
public class CaltavexResourceManager
{
    /**
     * Each typeface stays null until its getter is first called, and is then kept for the life of
     * the process.
     */
    private static Typeface standardFont;
    private static Typeface handwrittenFont;
    private static Typeface boldFont;
    private static Typeface boldItalicFont;
    private static Typeface italicFont;
    private static Typeface narrowFont;

    /**
     * Created on the first bitmap request; maps a resource ID to its decoded bitmap.
     */
    private static SparseArray<Bitmap> bitmaps;

    /**
     * Get the handle to the standard game font
     *
     * @return Font (Typeface)
     */
    public static Typeface getDefaultFont()
    {
        if (standardFont == null)
        {
            standardFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Arimo-Regular.ttf");
        }
        return standardFont;
    }

    public static Typeface getHandwrittenFont()
    {
        if (handwrittenFont == null)
        {
            handwrittenFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/rabiohead.ttf");
        }
        return handwrittenFont;
    }

    public static Typeface getBoldFont()
    {
        if (boldFont == null)
        {
            boldFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Arimo-Bold.ttf");
        }
        return boldFont;
    }

    public static Typeface getBoldItalicFont()
    {
        if (boldItalicFont == null)
        {
            boldItalicFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Arimo-BoldItalic.ttf");
        }
        return boldItalicFont;
    }

    public static Typeface getItalicFont()
    {
        if (italicFont == null)
        {
            italicFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Arimo-Italic.ttf");
        }
        return italicFont;
    }

    public static Typeface getNarrowFont()
    {
        if (narrowFont == null)
        {
            // Loads the same asset file as getDefaultFont, but keeps it as a separate cached
            // Typeface.
            narrowFont = Typeface.createFromAsset(App.context().getAssets(), "caltavex/font/Arimo-Regular.ttf");
        }
        return narrowFont;
    }

    /**
     * Reads the asset at the given path and decodes its bytes with the platform default charset.
     * On an IOException it prints the stack trace and returns null, so callers must handle null.
     */
    public static String getXmlFromAsset(String path)
    {
        AssetManager am = App.context().getAssets();
        try
        {
            InputStream inputStream = am.open(path);
            byte[] data = new byte[inputStream.available()];
            inputStream.read(data);
            return new String(data);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This method returns a Bitmap object from the resource ID loaded into a cache
     *
     * @return Bitmap
     */
    public static Bitmap getBitmapFromResource(int resourceId)
    {
        if (bitmaps == null)
        {
            bitmaps = new SparseArray<Bitmap>();
        }
        // Checking indexOfKey instead of a null get means a resource whose decode returned null is
        // still recorded, so it is not decoded again on later calls.
        if (bitmaps.indexOfKey(resourceId) < 0)
        {
            Bitmap bitmap = BitmapFactory.decodeResource(App.context().getResources(), resourceId);
            bitmaps.put(resourceId, bitmap);
        }

        return bitmaps.get(resourceId);
    }
}
