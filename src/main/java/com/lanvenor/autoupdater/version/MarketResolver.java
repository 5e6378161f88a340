/*
 * Builds a details-page VIEW intent for this app's own package and pins it to one market package.
 * It then takes the first activity that can handle it, so a market that is missing or cannot show
 * details yields null.
 */
package com.lanvenor.autoupdater.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class MarketResolver {
    // The activity of the market package that shows an app's details page, or null
    public static ResolveInfo resolve(Context context, String marketPackage) {
        // One market package uses its own scheme and query key; every other package gets the
        // standard market details form.
        String uri = marketPackage.equals("com.oppo.market") ? "oppomarket://details?packagename=" : "market://details?id=";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri + context.getPackageName()));
        intent.setPackage(marketPackage);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // When several activities match, the first one in the package manager's list is used.
        return list.isEmpty() ? null : list.get(0);
    }
}
