// Stand-in for the Facebook Messenger SDK MessengerUtils (SDK not served here): hands the media
// to the Messenger app with a plain send intent.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.setPackage("com.facebook.orca");
        activity.startActivityForResult(intent, requestCode);
    }
}
