package se.zalvanix.unified;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Once registered, each connectivity change is delivered as AppUtils.networkType.
 */
public interface NetworkListener {
	Map<NetworkListener, BroadcastReceiver> RECEIVERS = new ConcurrentHashMap<>();

	void onNetworkChanged(String type);

	default void register(Context context) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				onNetworkChanged(AppUtils.networkType(receiverContext));
			}
		};
		if (RECEIVERS.putIfAbsent(this, receiver) == null) {
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	default void unregister(Context context) {
		BroadcastReceiver receiver = RECEIVERS.remove(this);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
