// Stand-in for Fabric (not served by any registry here): records the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Fabric {
    private static final List<Kit> kits = new CopyOnWriteArrayList<>();

    public static Fabric with(Context context, Kit... started) {
        kits.addAll(Arrays.asList(started));
        return new Fabric();
    }
}
