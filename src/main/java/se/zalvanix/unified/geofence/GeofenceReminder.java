/*
 * Holds one geofence reminder: an id, an optional position and radius, and text fields. Gson
 * stores it by its fields, so description and tag persist without getters. GeofenceManager skips
 * registering a reminder that lacks a position or a radius.
 */
package se.zalvanix.unified.geofence;

import com.google.android.gms.maps.model.LatLng;

public final class GeofenceReminder {
	private String description;
	private final String id;
	private LatLng latLng;
	private Double radius;
	private String tag;
	private String title;

	public GeofenceReminder(String id, LatLng latLng, Double radius, String title, String description, String tag) {
		this.id = id;
		this.latLng = latLng;
		this.radius = radius;
		this.title = title;
		this.description = description;
		this.tag = tag;
	}

	public final String getId() {
		return this.id;
	}

	public final LatLng getLatLng() {
		return this.latLng;
	}

	public final Double getRadius() {
		return this.radius;
	}

	public final String getTitle() {
		return this.title;
	}
}
