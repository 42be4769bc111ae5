/*
 * Static helpers for an Android app, in five groups: a screen-size-driven font table, formatting
 * of times and dates, mapping the locale or a language code to resource names, colours and culture
 * codes, and launching share, mail, browser and store intents. setScreenSize must run before
 * getFontSize, getAspectRatio, GetTextViewSize or getTextHeightForTextView give useful results,
 * because all of them read the stored screenSize or the Fonts table built from it. Resource
 * lookups go by name through getIdentifier, and the string and drawable lookups fall back to fixed
 * resources. The tectonic and language type-id arrays are shared by the difficulty and family
 * methods, so reordering them changes every mapping at once.
 */
package com.caltavex.android.apps.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.StoreItem;

import framework.social.TwitterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Helper {
    private static Point lastScreenSize;
    private static Point screenSize;
    /**
     * Point size per FontType, rebuilt by InitFonts whenever a new screen size is stored; empty
     * until then.
     */
    private static final HashMap<FontType, Float> Fonts = new HashMap<FontType, Float>();
    /**
     * Type ids whose array position plus one is the difficulty level; GetItemTypeIdByDifficulty,
     * TypeToDifficulty and GetFamilyFromItemTypeId all rely on this order.
     */
    private static final int[] tectonicLargeTypes = {17, 18, 19, 20, 23, 24, 62, 63, 64};
    private static final int[] tectonicSmallTypes = {13, 14, 15, 16, 21, 22, 59, 60, 61};

    /**
     * Family keys matched by the family methods; FamilyAllString is what GetFamilyFromItemTypeId
     * returns for type id 0.
     */
    public static String FamilyLargeString = "large";
    public static String FamilySmallString = "small";
    public static String FamilyAllString = "";

    /**
     * Per-language type ids for app id 5, where TypeToDifficulty turns the position in the
     * matching array into a difficulty.
     */
    private static final int[] englishTypes = {57, 58};
    private static final int[] dutchTypes = {47, 48, 49, 50, 51};
    private static final int[] frenchTypes = {52, 53, 54, 55, 56};

    private static final float androidSizeFactor = 0.9f;

    /**
     * The check is a reference comparison, so passing a new Point with the same coordinates still
     * rebuilds the font table; passing the same object again does nothing.
     */
    public static void setScreenSize(Point size) {
        if (size != screenSize) {
            screenSize = size;
            InitFonts();
        }
    }

    public static Point getScreenSize() {
        return screenSize;
    }

    /**
     * Height divided by width, so a portrait 1080x1920 screen gives 1.777…; throws if
     * setScreenSize has not been called yet.
     */
    public static float getAspectRatio(){
        return (float)screenSize.y / (float)screenSize.x;
    }

    /**
     * Uses the default time zone and locale, so the fields read by the getters below follow the
     * device settings; MONTH is zero-based, so January gives 0.
     */
    public static Calendar DateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    public static int GetYearFromDate(Date date) {
        return DateToCalendar(date).get(Calendar.YEAR);
    }

    public static int GetMonthFromDate(Date date) {
        return DateToCalendar(date).get(Calendar.MONTH);
    }

    public static int GetDayFromDate(Date date) {
        return DateToCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int GetWeekNumberFromDate(Date date) {
        return DateToCalendar(date).get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Takes milliseconds and drops the sub-second remainder. Hours are not wrapped, and minutes
     * and seconds are zero-padded only where they follow a colon. Example: 3725000 ms gives sec
     * 3725, hours 1, minutes 2, seconds 5, so "1:02:05"; 65000 ms gives "1:05".
     */
    public static String GetTimespanString(long timespan) {

        int sec = (int) (timespan / 1000);
        int seconds = sec % 60;
        int minutes = (sec / 60) % 60;
        int hours = sec / 3600;

        if (hours > 0)
            return "" + hours + ":" + getDatePart(minutes, true) + ":" + getDatePart(seconds, true);
        else
            return "" + getDatePart(minutes, false) + ":" + getDatePart(seconds, true);
    }

    /**
     * Same layout as GetTimespanString, but the input is already in seconds: 59 gives "0:59", and
     * 3600 gives "1:00:00".
     */
    public static String GetFullTimespanString(int seconds) {

        int sec = seconds;
        int s = sec % 60;
        int minutes = (sec / 60) % 60;
        int hours = sec / 3600;

        if (hours > 0)
            return "" + hours + ":" + getDatePart(minutes, true) + ":" + getDatePart(s, true);
        else
            return "" + getDatePart(minutes, false) + ":" + getDatePart(s, true);
    }

    public static int GetTimeInSeconds(long timespan) {
        return (int) timespan / 1000;
    }

    /**
     * Pads single digits with a leading zero only when useZero is set; negative parts are never
     * padded.
     */
    private static String getDatePart(int part, boolean useZero) {
        if (part < 10 && useZero)
            return "0" + part;
        else
            return "" + part;
    }

    /**
     * Maps the locale language to a resource-name suffix. Both the ISO codes ("da", "sv") and the
     * country-style codes ("dk", "se") give the same suffix, and any other language falls back to
     * "_en".
     */
    public static String getCountryString() {
        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl"))
            return "_nl";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("fr"))
            return "_fr";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("da"))
            return "_dk";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("dk"))
            return "_dk";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("se"))
            return "_se";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("sv"))
            return "_se";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("es"))
            return "_es";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("de"))
            return "_de";

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("it"))
            return "_it";

        return "_en";
    }

    /**
     * Fills only the recipient and subject and leaves the body empty. The new-task flag lets the
     * chooser open as its own task, and if no app can handle the intent, startActivity throws.
     */
    public static void loadEmailAndSend(Activity activity, String toAddress, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toAddress});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        activity.startActivity(emailIntent);
    }

    /**
     * The dialog is built on the app context rather than an activity. Tracking and the shared
     * achievement are recorded only when the link dialog can be shown, and nothing happens
     * otherwise.
     */
    public static void FacebookAction(final String message, final String caption, final String link, final String URI) {
        Log.w("checkappname", caption);
        final Uri uri = Uri.parse(URI);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            final ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(caption).setContentDescription(message).setImageUrl(uri).setContentUrl(Uri.parse(link)).build();
            new ShareDialog(App.context()).show(content);

            App.trackAction("facebook-share", "shared");
            App.getUserData().getAchievementData().setSharedResult(true);
        }
    }

    /**
     * Posts the name and the URI as one space-separated text. Unlike FacebookAction, it always
     * records the share and sets the achievement, with no check on whether the tweet went out.
     */
    public static void TwitterAction(String name, String URI) {
        String tweet = name + " " + URI;
        TwitterUtil.Tweet(tweet);
        App.trackAction("twitter-share", "shared");
        App.getUserData().getAchievementData().setSharedResult(true);
    }

    public static void LoadUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        App.context().startActivity(browserIntent);
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, opens the same package
     * page over HTTP instead.
     */
    public static void loadRatingPage() {
        Uri uri = Uri.parse("market://details?id=" + App.context().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.context().startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            App.context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + App.context().getPackageName())));
        }
    }

    /**
     * Returns 0 both when the name is unknown (getIdentifier's own result) and when the lookup
     * throws.
     */
    public static int GetViewID(Context context, String name) {
        try {
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Never returns 0 for a name the lookup cannot find as long as the fallback string exists. It
     * logs the missing key and substitutes "key_not_implemented_yet", which GetResourceString then
     * loads.
     */
    public static int GetResourceStringID(Context context, String name) {
        int ID = 0;

        try {
            ID = context.getResources().getIdentifier(name, "string", context.getPackageName());
        } catch (Exception e) {
        }

        if (ID == 0) {
            Log.e("Key", "Key not implemented yet: " + name);
            ID = context.getResources().getIdentifier("key_not_implemented_yet", "string", context.getPackageName());
        }

        return ID;
    }

    /**
     * A missing name falls back to the "placeholder" drawable, so the language logo and flag
     * helpers always get an id when that resource exists.
     */
    public static int GetResourceDrawableID(Context context, String name) {
        int ID = 0;

        try {
            ID = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
        }

        if (ID == 0) {
            ID = context.getResources().getIdentifier("placeholder", "drawable", context.getPackageName());
        }

        return ID;
    }

    /**
     * Looks up the name "not available"; when that lookup finds no resource, it resolves through
     * the fallback above to the placeholder drawable.
     */
    public static int GetPlaceHolderDrawableID() {
        return GetResourceDrawableID(App.context(), "not available");
    }

    /**
     * No fallback: a missing raw resource yields 0, and the caller must check for it.
     */
    public static int GetResourceRawID(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public static Drawable GetResourceDrawable(Context context, String name) {
        return context.getResources().getDrawable(GetResourceDrawableID(context, name));
    }

    public static String GetResourceString(Context context, String name) {
        return context.getResources().getString(GetResourceStringID(context, name));
    }

    /**
     * Checks the mobile network first and queries Wi-Fi only when mobile is not connected; a null
     * mobile entry counts as not connected.
     */
    public static boolean internetConnectionActive() {
        ConnectivityManager connMgr = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isConnected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED);
        if (!isConnected) {
            isConnected = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
        }
        return isConnected;
    }

    public static boolean hasWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }

    /**
     * Registered means the stored email is non-null and non-empty; content is not validated.
     */
    public static boolean isUserRegistered() {
        return (App.getUserData().getEmail() != null && App.getUserData().getEmail().length() > 0);
    }

    /**
     * Clears and refills every FontType entry from the current screen width, so it must not run
     * before screenSize is set.
     */
    private static void InitFonts() {
        if (!Fonts.isEmpty())
            Fonts.clear();

        // one percent of the screen width, scaled down for Android
        float step = getScreenSize().x / 100.f;
        step *= androidSizeFactor;

        // Each size is a multiple of the step. For a 1080 px wide screen the step is 10.8 × 0.9 =
        // 9.72, so N0 ≈ 20.70 and B16 ≈ 102.64. Every B entry is at least as large as the N entry
        // of the same number.
        Fonts.put(FontType.N0, 2.13f * step);
        Fonts.put(FontType.B0, 2.22f * step);

        Fonts.put(FontType.N1, 2.69f * step);
        Fonts.put(FontType.B1, 2.78f * step);

        Fonts.put(FontType.N2, 3.15f * step);
        Fonts.put(FontType.B2, 3.24f * step);

        Fonts.put(FontType.N3, 3.7f * step);
        Fonts.put(FontType.B3, 3.8f * step);

        Fonts.put(FontType.N4, 4.17f * step);
        Fonts.put(FontType.B4, 4.26f * step);

        Fonts.put(FontType.N5, 4.72f * step);
        Fonts.put(FontType.B5, 4.81f * step);

        Fonts.put(FontType.N6, 5.19f * step);
        Fonts.put(FontType.B6, 5.37f * step);

        Fonts.put(FontType.N7, 5.74f * step);
        Fonts.put(FontType.B7, 5.83f * step);

        Fonts.put(FontType.N8, 6.2f * step);
        Fonts.put(FontType.B8, 6.39f * step);

        Fonts.put(FontType.N9, 6.76f * step);
        Fonts.put(FontType.B9, 6.94f * step);

        Fonts.put(FontType.N10, 7.22f * step);
        Fonts.put(FontType.B10, 7.41f * step);

        Fonts.put(FontType.N11, 7.78f * step);
        Fonts.put(FontType.B11, 7.96f * step);

        Fonts.put(FontType.N12, 8.24f * step);
        Fonts.put(FontType.B12, 8.52f * step);

        Fonts.put(FontType.N13, 8.7f * step);
        Fonts.put(FontType.B13, 8.98f * step);

        Fonts.put(FontType.N14, 9.26f * step);
        Fonts.put(FontType.B14, 9.54f * step);

        Fonts.put(FontType.N15, 9.81f * step);
        Fonts.put(FontType.B15, 10.0f * step);

        Fonts.put(FontType.N16, 10.28f * step);
        Fonts.put(FontType.B16, step * 10.56f);
    }

    /**
     * Returns 0 for any type until setScreenSize has populated the table.
     */
    public static float getFontSize(FontType fontType) {
        if (Fonts.containsKey(fontType))
            return Fonts.get(fontType);
        else
            return 0;
    }

    /**
     * Expects the hex digits without the leading '#'; Color.parseColor throws
     * IllegalArgumentException on a malformed value.
     */
    public static int getColor(String hexValue) {
        return Color.parseColor("#" + hexValue);
    }

    /**
     * Splits on '#' and walks every adjacent pair of tokens, stepping by one, not two. Each token
     * that is a known marker wraps the token after it, and tokens matching no marker add nothing.
     * Example: "norm#Hi#blue#There" gives tokens [norm, Hi, blue, There]; i=0 wraps "Hi", i=1 adds
     * nothing, i=2 wraps "There". With an empty input, or any input without a marker, the result
     * is "".
     */
    public static String StringToHTMLString(String string) {
        String[] tokens = string.split("#");
        String result = "";

        for (int i = 0; (i + 1) < tokens.length; i++) {
            if (tokens[i].equalsIgnoreCase("norm"))
                result += "<font color='0x888888'>" + tokens[i + 1] + "</font>";
            else if (tokens[i].equalsIgnoreCase("bold"))
                result += "<b><font color='0x888888'>" + tokens[i + 1] + "</font></b>";
            else if (tokens[i].equalsIgnoreCase("blue"))
                result += "<font color='0x50b2fb'>" + tokens[i + 1] + "</font>";
        }

        return result;
    }

    /**
     * Uses the tight pixel bounds of the glyphs, so the width excludes side bearings and the
     * height depends on ascenders and descenders in the word.
     */
    public static float getTextWidth(Typeface font, float size, String word) {
        Paint p = new Paint();
        Rect r = new Rect();
        p.setTypeface(font);
        p.setTextSize(size);
        p.getTextBounds(word, 0, word.length(), r);

        return r.width();
    }

    public static float getTextHeight(Typeface font, float size, String word) {
        Paint p = new Paint();
        Rect r = new Rect();
        p.setTypeface(font);
        p.setTextSize(size);
        p.getTextBounds(word, 0, word.length(), r);

        return r.height();
    }

    /**
     * Measures the capital letters "TMP" to get a cap height that is the same for any text. The
     * passed Paint keeps the new typeface and size afterwards.
     */
    public static float getTextHeight(Typeface font, float size, Paint paint) {
        Rect r = new Rect();
        paint.setTypeface(font);
        paint.setTextSize(size);
        paint.getTextBounds("tmp".toUpperCase(), 0, 3, r);

        return r.height();
    }

    /**
     * Builds an unattached TextView with the size in raw pixels and measures it at most
     * screen-wide, so long text wraps and the returned height covers every line.
     */
    public static int getTextHeightForTextView(String text, float size, Typeface font) {
        TextView tv = new TextView(App.context());
        tv.setTypeface(font);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return Helper.GetTextViewSize(tv).y;
    }

    /**
     * Font sizes from smallest to largest; each N value has a B counterpart that InitFonts sizes
     * slightly larger.
     */
    public enum FontType {
        N0, N1, N2, N3, N4, N5, N6, N7, N8, N9, N10, N11, N12, N13, N14, N15, N16,
        B0, B1, B2, B3, B4, B5, B6, B7, B8, B9, B10, B11, B12, B13, B14, B15, B16
    }

    /**
     * Matching ignores case; any family other than small or large, including FamilyAllString,
     * gives 0.
     */
    public static int getTotalLevelTypes(String family) {

        if (family.equalsIgnoreCase(FamilySmallString))
            return tectonicSmallTypes.length;
        if (family.equalsIgnoreCase(FamilyLargeString))
            return tectonicLargeTypes.length;

        return 0;
    }

    public static boolean isTectonicSmall(int typeId) {

        for (int i = 0; i < tectonicSmallTypes.length; i++)
            if (tectonicSmallTypes[i] == typeId)
                return true;
        return false;
    }

    public static boolean isTectonicLarge(int typeId) {

        for (int i = 0; i < tectonicLargeTypes.length; i++)
            if (tectonicLargeTypes[i] == typeId)
                return true;
        return false;
    }

    /**
     * The mapping depends on the configured app id, parsed as an integer on each call. App 1
     * returns the type id itself. App 2 returns the 1-based position in the small or large list,
     * so 15 gives 3 and 63 gives 8. App 5 gives the language-list index plus two, so dutch 49
     * gives 4 and english 57 gives 2. Any other app id, or a type id found in no list, gives 0.
     */
    public static int TypeToDifficulty(int typeId) {
        int difficulty = 0;

        if (Integer.parseInt(Config.getAppId()) == 1)
            return typeId;

        if (Integer.parseInt(Config.getAppId()) == 2) {
            for (int i = 0; i < tectonicSmallTypes.length; i++)
                if (tectonicSmallTypes[i] == typeId)
                    difficulty = i + 1;

            for (int i = 0; i < tectonicLargeTypes.length; i++)
                if (tectonicLargeTypes[i] == typeId)
                    difficulty = i + 1;

            return difficulty;
        }

        if (Integer.parseInt(Config.getAppId()) == 5) {

            int[] levels = new int[0];
            int index = -1;

            if (getIntIndex(englishTypes, typeId) != -1) {
                levels = englishTypes;
                index = getIntIndex(englishTypes, typeId);
            } else if (getIntIndex(dutchTypes, typeId) != -1) {
                levels = dutchTypes;
                index = getIntIndex(dutchTypes, typeId);
            } else if (getIntIndex(frenchTypes, typeId) != -1) {
                levels = frenchTypes;
                index = getIntIndex(frenchTypes, typeId);
            }

            if (levels.length > 0) {
                difficulty = index + 2;
            }

        }

        return difficulty;
    }

    /**
     * Returns the display value of the first store item whose type id matches, parsed as an
     * integer, so a non-numeric display value throws NumberFormatException. Returns -1 when no
     * item matches.
     */
    public static int getDifficultyFromItemTypeIdByStoreItems(int typeId) {
        ArrayList<StoreItem> storeItems = App.getStoreItems();
        for (int i = 0; i < storeItems.size(); i++) {
            if (storeItems.get(i).getItemTypeId() == typeId) {
                return Integer.valueOf(storeItems.get(i).getDisplayValue());
            }
        }
        return -1;
    }

    /**
     * Scans the whole array and keeps the last matching position; returns -1 when the value is
     * absent.
     */
    private static int getIntIndex(int[] arrayIn, int value) {

        int index = -1;

        for (int i = 0; i < arrayIn.length; i++) {
            if (arrayIn[i] == value)
                index = i;
        }

        return index;
    }

    /**
     * Inverse of the app-2 branch of TypeToDifficulty: difficulty 3 with the small family gives
     * 15. The family match is case-sensitive, and a difficulty outside 1 to the array length
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int GetItemTypeIdByDifficulty(int difficulty, String family) {
        if (family.equals(FamilySmallString))
            return tectonicSmallTypes[difficulty - 1];

        if (family.equals(FamilyLargeString))
            return tectonicLargeTypes[difficulty - 1];

        return -1;
    }

    /**
     * Checks the small list before the large list. Type id 0 maps to FamilyAllString, and any
     * other unknown id gives "none".
     */
    public static String GetFamilyFromItemTypeId(int typeId) {
        for (int i = 0; i < tectonicSmallTypes.length; ++i)
            if (tectonicSmallTypes[i] == typeId)
                return FamilySmallString;
        for (int i = 0; i < tectonicLargeTypes.length; ++i)
            if (tectonicLargeTypes[i] == typeId)
                return FamilyLargeString;
        if (typeId == 0)
            return FamilyAllString;

        return "none";
    }

    /**
     * Loads the localized home-screen title and recases it through StringToName.
     */
    public static String GetAppName() {
        return StringToName(Helper.GetResourceString(App.context(), "homescreen_title"));
    }

    /**
     * Takes the last segment of the package name and strips a trailing "mobile" (six characters),
     * so a package ending in "puzzlemobile" gives "puzzle".
     */
    public static String GetUntranslatedAppName() {
        String packageName = App.context().getPackageName();
        String[] splittedPackage = packageName.split("\\.");

        String appName = splittedPackage[splittedPackage.length - 1];

        if(appName.endsWith("mobile")){
            return appName.substring(0, appName.length() - 6);
        }

        return appName;
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "HELLO world" becomes "Hello
     * world"; an empty string throws StringIndexOutOfBoundsException.
     */
    public static String StringToName(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }

    /**
     * Width over height of the drawable's intrinsic size, so a 200x100 image gives 2.0.
     */
    public static float GetImageAspectRatio(int drawableID) {
        Drawable image = App.context().getResources().getDrawable(drawableID);
        return (float) image.getIntrinsicWidth() / (float) image.getIntrinsicHeight();
    }

    public static int GetLogoImageIdByLanguage() {
        return getLogoImageForLanguage(Settings.getLocale().getLanguage());
    }

    /**
     * Chooses a logo drawable by language. Here "dk" and "sv" are matched, not "da", and unlisted
     * languages get the default logo.
     */
    public static int getLogoImageForLanguage(String languageCode) {

        if (languageCode.equalsIgnoreCase("nl"))
            return Helper.GetResourceDrawableID(App.context(), "logo_denksport");

        if (languageCode.equalsIgnoreCase("fr"))
            return Helper.GetResourceDrawableID(App.context(), "logo_cerebral");

        if (languageCode.equalsIgnoreCase("dk") || languageCode.equalsIgnoreCase("sv"))
            return Helper.GetResourceDrawableID(App.context(), "logo_tankesport");

        if (languageCode.equalsIgnoreCase("es") || languageCode.equalsIgnoreCase("de") || languageCode.equalsIgnoreCase("it"))
            return Helper.GetResourceDrawableID(App.context(), "logo_megastar");

        return Helper.GetResourceDrawableID(App.context(), "logo_puzzlelife");
    }

    /**
     * Maps a two-letter language code to a flag drawable name; unknown codes use the en_gb flag.
     */
    public static int GetFlagImageForLanguage(String languageCode) {

        if (languageCode.equalsIgnoreCase("nl"))
            return Helper.GetResourceDrawableID(App.context(), "flag_nl_nl");

        if (languageCode.equalsIgnoreCase("fr"))
            return Helper.GetResourceDrawableID(App.context(), "flag_fr_fr");

        if (languageCode.equalsIgnoreCase("da"))
            return Helper.GetResourceDrawableID(App.context(), "flag_da_dk");

        if (languageCode.equalsIgnoreCase("sv"))
            return Helper.GetResourceDrawableID(App.context(), "flag_sv_se");

        if (languageCode.equalsIgnoreCase("de"))
            return Helper.GetResourceDrawableID(App.context(), "flag_de_de");

        if (languageCode.equalsIgnoreCase("es"))
            return Helper.GetResourceDrawableID(App.context(), "flag_es_es");

        if (languageCode.equalsIgnoreCase("it"))
            return Helper.GetResourceDrawableID(App.context(), "flag_it_it");

        return Helper.GetResourceDrawableID(App.context(), "flag_en_gb");
    }

    /**
     * Returns a fixed colour per language code, with the last value as the default for unlisted
     * codes.
     */
    public static int GetColorForLanguage(String languageCode) {

        if (languageCode.equalsIgnoreCase("nl"))
            return Helper.getColor("fe6c00");

        if (languageCode.equalsIgnoreCase("fr"))
            return Helper.getColor("f35662");

        if (languageCode.equalsIgnoreCase("da"))
            return Helper.getColor("a30d29");

        if (languageCode.equalsIgnoreCase("sv"))
            return Helper.getColor("148cd2");

        if (languageCode.equalsIgnoreCase("de"))
            return Helper.getColor("000000");

        if (languageCode.equalsIgnoreCase("es"))
            return Helper.getColor("ffcc00");

        if (languageCode.equalsIgnoreCase("it"))
            return Helper.getColor("19c46b");

        return Helper.getColor("54b2fe");
    }

    /**
     * Builds the drawable name from the language plus a "show" or "hide" suffix, so an inactive
     * Dutch entry looks up "statistics_ws_language_nl_nl_hide".
     */
    public static int GetFlagImageForLanguage(String languageCode, boolean isActive) {

        String activeState = "hide";

        if (isActive)
            activeState = "show";

        if (languageCode.equalsIgnoreCase("nl"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_nl_nl_" + activeState);

        if (languageCode.equalsIgnoreCase("fr"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_fr_fr_" + activeState);

        if (languageCode.equalsIgnoreCase("da"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_da_dk_" + activeState);

        if (languageCode.equalsIgnoreCase("sv"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_sv_se_" + activeState);

        if (languageCode.equalsIgnoreCase("de"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_de_de_" + activeState);

        if (languageCode.equalsIgnoreCase("es"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_es_es_" + activeState);

        if (languageCode.equalsIgnoreCase("it"))
            return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_it_it_" + activeState);

        return Helper.GetResourceDrawableID(App.context(), "statistics_ws_language_en_gb_" + activeState);
    }

    /**
     * Turns a language code into a language-region tag; any unlisted code gives "en-GB".
     */
    public static String getCultureCodeByLanguage(String languageCode) {
        if (languageCode.equalsIgnoreCase("fr"))
            return "fr-FR";
        if (languageCode.equalsIgnoreCase("nl"))
            return "nl-NL";
        if (languageCode.equalsIgnoreCase("es"))
            return "es-ES";
        if (languageCode.equalsIgnoreCase("de"))
            return "de-DE";
        if (languageCode.equalsIgnoreCase("it"))
            return "it-IT";
        if (languageCode.equalsIgnoreCase("sv"))
            return "sv-SE";
        if (languageCode.equalsIgnoreCase("da"))
            return "da-DK";
        return "en-GB";
    }

    public static String getCultureCode() {
        String lang = Settings.getLocale().getLanguage();
        return getCultureCodeByLanguage(lang);
    }

    /**
     * Same mapping as GetFlagImageForLanguage, applied to the current locale's language.
     */
    public static int GetFlagImageIDBySystemLanguage() {

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl"))
            return Helper.GetResourceDrawableID(App.context(), "flag_nl_nl");

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("fr"))
            return Helper.GetResourceDrawableID(App.context(), "flag_fr_fr");

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("da"))
            return Helper.GetResourceDrawableID(App.context(), "flag_da_dk");

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("sv"))
            return Helper.GetResourceDrawableID(App.context(), "flag_sv_se");

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("de"))
            return Helper.GetResourceDrawableID(App.context(), "flag_de_de");

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("es"))
            return Helper.GetResourceDrawableID(App.context(), "flag_es_es");

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("it"))
            return Helper.GetResourceDrawableID(App.context(), "flag_it_it");

        return Helper.GetResourceDrawableID(App.context(), "flag_en_gb");
    }

    /**
     * Returns the locale language only when it is one of six listed codes ("it" is not among them)
     * and the list contains that exact string; the list check is case-sensitive. Otherwise it
     * returns "en", even if "en" is not in the list.
     */
    public static String getDefaultLanguageSelection(List<String> languages) {

        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("fr") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("da") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("sv") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("de") ||
                Settings.getLocale().getLanguage().equalsIgnoreCase("es"))
            if (languages.contains(Settings.getLocale().getLanguage()))
                return Settings.getLocale().getLanguage();

        return "en";
    }

    /**
     * Maps a language code to the localized name string for that language; unknown codes give the
     * English entry.
     */
    public static String getSharedLanguageString(String languageCode) {
        if (languageCode.equalsIgnoreCase("nl"))
            return Helper.GetResourceString(App.context(), "shared_language_dutch");

        if (languageCode.equalsIgnoreCase("fr"))
            return Helper.GetResourceString(App.context(), "shared_language_french");

        if (languageCode.equalsIgnoreCase("da"))
            return Helper.GetResourceString(App.context(), "shared_language_danish");

        if (languageCode.equalsIgnoreCase("sv"))
            return Helper.GetResourceString(App.context(), "shared_language_swedish");

        if (languageCode.equalsIgnoreCase("de"))
            return Helper.GetResourceString(App.context(), "shared_language_german");

        if (languageCode.equalsIgnoreCase("es"))
            return Helper.GetResourceString(App.context(), "shared_language_spanish");

        if (languageCode.equalsIgnoreCase("it"))
            return Helper.GetResourceString(App.context(), "shared_language_italian");

        return Helper.GetResourceString(App.context(), "shared_language_english");
    }

    /**
     * Limits the width to the stored screen width and leaves the height unbounded, so the measured
     * height grows with the number of wrapped lines.
     */
    public static Point GetTextViewSize(TextView tv) {
        tv.measure(View.MeasureSpec.makeMeasureSpec(screenSize.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new Point(tv.getMeasuredWidth(), tv.getMeasuredHeight());
    }

    /**
     * split("") yields one-character strings. Arrays.asList wraps them in a fixed-size list, which
     * Collections.shuffle can reorder in place because it only swaps elements, never adds or
     * removes them.
     */
    public static String shuffleString(String string) {
        String result = "";
        List<String> letters = Arrays.asList(string.split(""));
        Collections.shuffle(letters);
        for (String s : letters) {
            result += s;
        }
        return result;
    }

    /**
     * Intersects the two rectangles by taking the larger left and top and the smaller right and
     * bottom. Example: target (0,0,100,100) and toCrop (-10,20,50,120) give (0,20,50,100). When
     * they don't overlap, the result has left > right or top > bottom.
     */
    public static RectF GetCroppedRectF(RectF target, RectF toCrop) {
        float left = toCrop.left < target.left ? target.left : toCrop.left;
        float right = toCrop.right > target.right ? target.right : toCrop.right;
        float top = toCrop.top > target.top ? toCrop.top : target.top;
        float bottom = toCrop.bottom < target.bottom ? toCrop.bottom : target.bottom;
        return new RectF(left, top, right, bottom);

    }

    /**
     * Returns quietly for a null or detached view. The layout request makes the parent lay out its
     * children again in their new order.
     */
    public static void bringViewToFront(View view) {
        if (view == null || view.getParent() == null) return;
        view.bringToFront();
        ViewParent parent = view.getParent();
        parent.requestLayout();
    }
}
