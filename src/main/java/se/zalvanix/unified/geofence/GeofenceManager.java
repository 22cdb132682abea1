/*
 * Registers circular geofences with the Play services geofencing client and keeps a JSON copy of
 * the registered reminders in FlutterSharedPreferences under GEOFENCES. Adding builds a Geofence
 * from a reminder and sends a one-geofence request, whose transitions go to
 * GeofenceBroadcastReceiver through a shared PendingIntent. The stored list is rewritten only
 * after the client reports success, and removal works the same way. Callers learn the outcome
 * through success and failure callbacks, with failures turned into text by GeofenceErrorMessages.
 * Every read parses the stored JSON afresh, so no list is kept in memory.
 */
package se.zalvanix.unified.geofence;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import se.zalvanix.unified.AppUtils;
import se.zalvanix.unified.api.ProfileApi;

public final class GeofenceManager {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final GeofencingClient geofencingClient;
    /**
     * Built on first use and then reused, so every add request hands the client the same
     * PendingIntent; request code 0 and FLAG_UPDATE_CURRENT keep it a single broadcast intent.
     */
    private final Lazy<PendingIntent> geofencePendingIntent;
    private final Gson gson;
    private final SharedPreferences prefs;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public GeofenceManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        this.gson = new Gson();
        this.geofencingClient = LocationServices.getGeofencingClient(context);
        this.geofencePendingIntent = LazyKt.lazy(new Function0<PendingIntent>() {
            @Override // kotlin.jvm.functions.Function0
            public final PendingIntent invoke() {
                Intent intent = new Intent(GeofenceManager.this.context, GeofenceBroadcastReceiver.class);
                return PendingIntent.getBroadcast(GeofenceManager.this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        });
    }

    /**
     * Returns null when the reminder has no position or no radius; the radius is narrowed from
     * double to float, e.g. 150.0 becomes 150f.
     */
    private final Geofence buildGeofence(GeofenceReminder geofenceReminder) {
        LatLng latLng = geofenceReminder.getLatLng();
        Double latitude = latLng == null ? null : Double.valueOf(latLng.latitude);
        Double longitude = latLng == null ? null : Double.valueOf(latLng.longitude);
        Double radius = geofenceReminder.getRadius();
        if (latitude == null || longitude == null || radius == null) {
            return null;
        }
        return new Geofence.Builder().setRequestId(geofenceReminder.getId()).setCircularRegion(latitude.doubleValue(), longitude.doubleValue(), (float) radius.doubleValue()).setTransitionTypes(3).setExpirationDuration(-1L).build();
    }

    /**
     * Each request carries exactly one geofence.
     */
    private final GeofencingRequest buildGeofencingRequest(Geofence geofence) {
        return new GeofencingRequest.Builder().setInitialTrigger(1).addGeofences(CollectionsKt.listOf(geofence)).build();
    }

    private final PendingIntent getGeofencePendingIntent() {
        return this.geofencePendingIntent.getValue();
    }

    /**
     * Replaces the whole stored list with the given one; apply writes to disk asynchronously,
     * while later reads in this process see the new value at once.
     */
    private final void saveGeofences(List<GeofenceReminder> list) {
        this.prefs.edit().putString("GEOFENCES", this.gson.toJson(list)).apply();
    }

    /**
     * When the reminder cannot be built or location permission is missing, returns without calling
     * either callback.
     */
    @SuppressLint({"MissingPermission"})
    public final void addGeofence(final GeofenceReminder geofenceReminder, final Function0<Unit> success, final Function1<? super String, Unit> failure) {
        final Geofence geofence = buildGeofence(geofenceReminder);
        if (geofence != null && AppUtils.hasLocationPermission(this.context)) {
            this.geofencingClient.addGeofences(buildGeofencingRequest(geofence), getGeofencePendingIntent()).addOnSuccessListener(result -> {
                // A stored reminder with the same id is replaced, so adding the same id again
                // stores it once.
                List<GeofenceReminder> geofences = CollectionsKt.toMutableList(getGeofences());
                geofences.removeIf(stored -> Objects.equals(stored.getId(), geofenceReminder.getId()));
                // The reminder goes to the end of the list, after all earlier entries.
                saveGeofences(CollectionsKt.plus(geofences, geofenceReminder));
                success.invoke();
            }).addOnFailureListener(exception -> failure.invoke(GeofenceErrorMessages.instance.getMessageForException(this.context, exception)));
        }
    }

    /**
     * Scans the stored list in order and returns the first reminder whose id matches, or null when
     * none does.
     */
    public final GeofenceReminder findGeofence(String id) {
        GeofenceReminder reminder;
        Iterator<GeofenceReminder> iterator = getGeofences().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                reminder = null;
                break;
            }
            reminder = iterator.next();
            if (Objects.equals(reminder.getId(), id)) {
                break;
            }
        }
        return reminder;
    }

    public final List<GeofenceReminder> getGeofences() {
        if (this.prefs.contains("GEOFENCES")) {
            GeofenceReminder[] geofenceReminders = this.gson.fromJson(this.prefs.getString("GEOFENCES", null), GeofenceReminder[].class);
            // Gson gives null for a stored JSON null, which is handled like a missing key and
            // yields an empty list.
            if (geofenceReminders != null) {
                return ArraysKt.toList(geofenceReminders);
            }
            return CollectionsKt.emptyList();
        }
        return CollectionsKt.emptyList();
    }

    /**
     * The stored list is rewritten and success is called even when no stored reminder has this id.
     */
    public final void removeGeofence(final GeofenceReminder geofenceReminder, final Function0<Unit> success, final Function1<? super String, Unit> failure) {
        this.geofencingClient.removeGeofences(CollectionsKt.listOf(geofenceReminder.getId())).addOnSuccessListener(result -> {
            List<GeofenceReminder> geofences = CollectionsKt.toMutableList(getGeofences());
            GeofenceReminder stored = null;
            for (GeofenceReminder candidate : geofences) {
                if (Objects.equals(candidate.getId(), geofenceReminder.getId())) {
                    stored = candidate;
                    break;
                }
            }
            if (stored != null) {
                // Only the first reminder with this id is removed.
                geofences.remove(stored);
            }
            saveGeofences(CollectionsKt.toList(geofences));
            success.invoke();
        }).addOnFailureListener(exception -> failure.invoke(GeofenceErrorMessages.instance.getMessageForException(this.context, exception)));
    }

    public final void setProfileSubscribed(String profileId, boolean subscribe) {
        // Blank ids, such as whitespace only, are ignored; otherwise subscribe passes the id to
        // ProfileApi, while unsubscribe calls it with no id.
        if (!StringsKt.isBlank(profileId)) {
            if (subscribe) {
                ProfileApi.Companion.getOrCreate(this.context, "api.telephony.example", this.prefs).subscribe(profileId);
            } else {
                ProfileApi.Companion.getOrCreate(this.context, "api.telephony.example", this.prefs).unsubscribe();
            }
        }
    }
}
