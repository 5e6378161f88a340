// Stand-in for a vendor helper that the vendor's build placed under this obfuscated name (not
// served; not part of Glide): opens a URL outside the app.
package com.bumptech.glide.load;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class f {
    public static void a(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
