package start;

import android.app.DownloadManager;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the phone's download manager where Robolectric's request departs from Android:
 * an app with legacy external storage (one that targets an SDK below 29, as this one does) gets
 * its download folder made under the external storage, as Android's own request code does;
 * Robolectric's takes only the standard folders from SDK 29 on, whatever the app's storage.
 */
@Implements(DownloadManager.Request.class)
public class ShadowLegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request real;

    @Override
    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
            throws Exception {
        if (!Environment.isExternalStorageLegacy()) {
            return super.setDestinationInExternalPublicDir(dirType, subPath);
        }
        return reflector(RequestReflector.class, real).setDestinationInExternalPublicDir(dirType, subPath);
    }

    @ForType(DownloadManager.Request.class)
    interface RequestReflector {
        @Direct
        DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath);
    }
}
