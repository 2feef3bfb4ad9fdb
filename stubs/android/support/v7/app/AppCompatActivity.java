// Stand-in for the support library's AppCompatActivity (android.support.v7, not served by any
// registry here): the support-v4 FragmentActivity with nothing added.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing here, unlike the library's class, which adds the support action bar.
 */
public class AppCompatActivity extends FragmentActivity {
}
