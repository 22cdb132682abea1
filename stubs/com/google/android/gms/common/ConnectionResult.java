// Stand-in for Google Play services (a device service, not here): ConnectionResult.
package com.google.android.gms.common;

/**
 * Empty, unlike Play services' class.
 */
public final class ConnectionResult {
}
