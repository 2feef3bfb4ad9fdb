// Stand-in for Fabric's Kit (not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
