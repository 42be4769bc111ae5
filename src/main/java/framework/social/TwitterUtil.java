/*
 * Shares a text message on Twitter: it sends a plain-text share intent straight to an installed
 * Twitter app when one can handle it, and otherwise opens the Twitter web tweet page with the
 * message in its URL.
 */
package framework.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import framework.androidonly.AndroidS;

import java.util.List;

public class TwitterUtil
{
    /**
     * Post a tweet with the given message, using the Twitter app when it is installed
     * and the Twitter web intent otherwise.
     */
    public static void Tweet(String message)
    {
        Intent tweetIntent = new Intent("android.intent.action.SEND");
        tweetIntent.putExtra("android.intent.extra.TEXT", message);
        tweetIntent.setType("text/plain");

        PackageManager packManager = AndroidS.context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, which
        // is what startActivity needs for the intent to resolve.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList)
        {
            // The first match is used, so the intent goes straight to that activity and no share
            // chooser appears.
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android"))
            {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }

        if(resolved)
        {
            AndroidS.context.startActivity(tweetIntent);
        }
        else
        {
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, message);
            i.setAction(Intent.ACTION_VIEW);
            // The message is URL-encoded so spaces, ampersands and other reserved characters stay
            // part of the text parameter rather than breaking the query string.
            i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(message)));
            AndroidS.context.startActivity(i);
        }
    }
}
