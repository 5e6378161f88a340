// Stand-in for the vendor's helper library (not served; also named com.common and com.base): a downloaded lock-screen theme is
// copied to the theme folder the lock-screen app reads (Constants.THEME_ZIP_PATH) as <package>.zip.
package com.base.theme;

import com.common.config.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThemeUtils {
    public static void themeCenterDownLoadCopy(File zip, String packageName, String version) throws IOException {
        File dir = new File(Constants.THEME_ZIP_PATH);
        dir.mkdirs();
        InputStream in = new FileInputStream(zip);
        OutputStream out = new FileOutputStream(new File(dir, packageName + ".zip"));
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
