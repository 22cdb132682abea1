// Stand-in for Google Play services (a device service, not here): ConnectionResult.
package d.a.a.b.b;

public final class a {
}
