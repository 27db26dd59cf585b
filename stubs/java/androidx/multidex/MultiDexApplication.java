// Stand-in for androidx.multidex.MultiDexApplication (AndroidX is not served by the registries here):
// on the JVM and on API 21+ all classes load without extra dex files, so it is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
