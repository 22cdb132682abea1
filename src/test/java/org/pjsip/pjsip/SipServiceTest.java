package org.pjsip.pjsip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsip.call.view.CallActivity;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsua_state;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import se.zalvanix.unified.R;
import se.zalvanix.unified.SipPreferences;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {
	static final String ACCOUNT = "{\"userName\":\"alice\",\"password\":\"secret\",\"domain\":\"sip.example\",\"port\":5060,\"transportType\":\"udp\"}";
	final Application app = RuntimeEnvironment.getApplication();
	final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
	SipService service;

	@Before
	public void setUp() {
		SipPreferences.Companion.setInstance(null);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] {UiCallback.ACTION_REG_STATUS, UiCallback.ACTION_PJSIP_STATE, UiCallback.ACTION_CALL_ADDED,
				UiCallback.ACTION_SPEAKER_CHANGED, UiCallback.ACTION_NATIVE_EVENT}) {
			filter.addAction(action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter, Context.RECEIVER_NOT_EXPORTED);
		prefs(ACCOUNT, "any");
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.onDestroy();
			await(() -> new Endpoint().libGetState() == pjsua_state.PJSUA_STATE_NULL);
		}
	}

	void prefs(String account, String method) {
		app.getSharedPreferences("FlutterSharedPreferences", 0).edit()
				.putString("flutter.sip_account_data", account).putString("flutter.sip_connection_method", method).commit();
	}

	SipService create() {
		service = Robolectric.buildService(SipService.class).create().get();
		await(() -> service.getUiCallback() != null);
		return service;
	}

	void send(String action) {
		service.onStartCommand(new Intent(action), 0, 1);
	}

	List<Object> values(String action) {
		return broadcasts.stream().filter(intent -> intent.getAction().equals(action))
				.map(intent -> intent.getExtras().get(UiCallback.EXTRA_VALUE)).collect(Collectors.toList());
	}

	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void startRegistersTheAccountFromThePreferences() {
		create();
		send(service.getACTION_START());
		await(() -> values(UiCallback.ACTION_REG_STATUS).size() == 2);
		assertEquals(List.of(true), values(UiCallback.ACTION_PJSIP_STATE));
		assertEquals(List.of(0, 1), values(UiCallback.ACTION_REG_STATUS));
	}

	SipAccount account() {
		try {
			java.lang.reflect.Field field = SipService.class.getDeclaredField("account");
			field.setAccessible(true);
			return (SipAccount) field.get(service);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static OnRegStateParam result(int code, long expiration) {
		OnRegStateParam prm = new OnRegStateParam();
		prm.code = code;
		prm.expiration = expiration;
		return prm;
	}

	SipService registered() {
		create();
		send(service.getACTION_START());
		await(() -> values(UiCallback.ACTION_REG_STATUS).contains(1));
		broadcasts.clear();
		return service;
	}

	@Test
	public void startWithoutAccountOrWithRefusedUriOrOffWifi() {
		prefs("", "any");
		create();
		send(service.getACTION_START());
		await(() -> shadowOf(service).isStoppedBySelf());

		prefs("{\"userName\":\"alice\",\"password\":\"secret\",\"domain\":\"\"}", "any");
		SipPreferences.Companion.setInstance(null);
		tearDown();
		create();
		send(service.getACTION_START());
		await(() -> values(UiCallback.ACTION_REG_STATUS).equals(List.of(-1)));
		assertFalse(shadowOf(service).isStoppedBySelf());

		prefs(ACCOUNT, "wifi");
		tearDown();
		create();
		send(service.getACTION_START());
		await(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void accountInTheIntentIsUsed() {
		prefs("", "any");
		create();
		service.onStartCommand(new Intent(service.getACTION_START()).putExtra(service.getEXTRA_ACCOUNT(),
				new AccountData("bob", "pw", "sip.example", null, "tls", false, -1)), 0, 1);
		await(() -> values(UiCallback.ACTION_REG_STATUS).contains(1));
		assertEquals("bob", account().getAccountData().getUserName());
	}

	@Test
	public void failuresSwitchTransportUntilTheBudgetIsSpent() {
		registered();
		int primary = account().getAccountData().getTransportId();
		for (int i = 1; i <= 3; i++) {
			account().onRegState(result(408, 0));
			await(() -> values(UiCallback.ACTION_REG_STATUS).contains(1));
			assertEquals(i % 2 == 1, account().getAccountData().getUseAlternatePort());
			assertEquals(i % 2 == 1 ? primary + 1 : primary, account().getAccountData().getTransportId());
			broadcasts.clear();
		}
		assertFalse(shadowOf(service).isStoppedBySelf());
		account().onRegState(result(200, 0));
		await(() -> values(UiCallback.ACTION_REG_STATUS).equals(List.of(-1)));

		prefs("{\"userName\":\"alice\",\"domain\":\"sip.example\"}", "any");
		SipPreferences.Companion.setInstance(null);
		tearDown();
		broadcasts.clear();
		create();
		send(service.getACTION_START());
		await(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(broadcasts.toString(), List.of(0, 0, 0, -1), values(UiCallback.ACTION_REG_STATUS));
	}

	@Test
	public void stopDestroyAndResultsAfterTheLibraryStopped() {
		registered();
		SipAccount account = account();
		send(service.getACTION_STOP());
		await(() -> shadowOf(service).isStoppedBySelf());
		tearDown();
		await(() -> values(UiCallback.ACTION_PJSIP_STATE).equals(List.of(false)));
		assertEquals(List.of(-1), values(UiCallback.ACTION_REG_STATUS));
		account.onRegState(result(200, 300));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(-1), values(UiCallback.ACTION_REG_STATUS));
		service = null;
	}

	@Test
	public void scheduledStopWhileForegroundAndUnregistered() {
		registered();
		se.zalvanix.unified.AppApplication.isForeground = true;
		account().onRegState(result(200, 0));
		service.onStartCommand(new Intent(service.getACTION_SCHEDULE_STOP()).putExtra(service.getEXTRA_SCHEDULE_STOP(), true), 0, 1);
		send(service.getACTION_NOTIFY_REG_STATE());
		await(() -> values(UiCallback.ACTION_REG_STATUS).equals(List.of(-1, -1)));
		assertFalse(shadowOf(service).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		await(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void notifyRegStateBroadcastsTheStatus() {
		registered();
		send(service.getACTION_NOTIFY_REG_STATE());
		await(() -> values(UiCallback.ACTION_REG_STATUS).equals(List.of(1)));
	}

	void announceCall() {
		service.onStartCommand(new Intent(service.getACTION_INCOMING_CALL()).putExtra(service.getEXTRA_REMOTE_URI(), "sip:bob@sip.example")
				.putExtra(service.getEXTRA_DISPLAY_NAME(), "Bob"), 0, 1);
		await(() -> values(UiCallback.ACTION_CALL_ADDED).size() == 1);
	}

	@Test
	public void announcedCallIsBroadcastNotifiedAndShown() {
		registered();
		announceCall();
		Intent added = broadcasts.stream().filter(intent -> intent.getAction().equals(UiCallback.ACTION_CALL_ADDED)).findFirst().get();
		assertEquals("sip:bob@sip.example", added.getStringExtra(UiCallback.EXTRA_REMOTE_URI));
		assertEquals(service.getCalls().get(0).getId(), added.getIntExtra(UiCallback.EXTRA_VALUE, -1));
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sipCallRingsByRingerMode() {
		registered();
		AudioManager audio = service.getSystemService(AudioManager.class);
		Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
		OnIncomingCallParam prm = new OnIncomingCallParam();
		prm.callId = 7;
		prm.remoteUri = "sip:carol@sip.example";
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		account().onIncomingCall(prm);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		service.getCall(7).hangup();
		assertTrue(service.getCalls().isEmpty());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		account().onIncomingCall(prm);
		assertFalse(shadowOf(vibrator).isVibrating());
		service.getCall(7).hangup();
		prm.callId = 8;
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		account().onIncomingCall(prm);
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void callScreenShowsAnswersAndHangsUp() {
		registered();
		announceCall();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SipService.class), service.onBind(new Intent()));
		CallActivity activity = Robolectric.buildActivity(CallActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob sip:bob@sip.example", ((TextView) activity.findViewById(R.id.remote_uri)).getText().toString());
		activity.findViewById(R.id.speaker).performClick();
		await(() -> ((TextView) activity.findViewById(R.id.speaker)).getText().toString().equals("Speaker on"));
		activity.findViewById(R.id.answer).performClick();
		AudioManager audio = service.getSystemService(AudioManager.class);
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
		activity.findViewById(R.id.hang_up).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(shadowOf(service).isForegroundStopped());
	}

	@Test
	public void speakerTogglesAndFallsBackToBluetooth() {
		assertEquals(-1, Robolectric.buildService(SipService.class).get().getCallRouteId());
		registered();
		AudioManager audio = service.getSystemService(AudioManager.class);
		shadowOf(audio).setAvailableCommunicationDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()));
		send(service.getACTION_TOGGLE_SPEAKER());
		await(() -> values(UiCallback.ACTION_SPEAKER_CHANGED).equals(List.of(true)));
		assertTrue(service.isSpeakerOn());
		assertEquals(1, service.getCallRouteId());
		send(service.getACTION_TOGGLE_SPEAKER());
		await(() -> values(UiCallback.ACTION_SPEAKER_CHANGED).equals(List.of(true, false)));
		assertEquals(2, service.getCallRouteId());
	}

	static NetworkInfo network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void networkChangesStopOrRestartSip() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI");
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		prefs(ACCOUNT, "wifi");
		registered();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> values(UiCallback.ACTION_REG_STATUS).equals(List.of(1)));
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> values(UiCallback.ACTION_PJSIP_STATE).equals(List.of(false)));
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> values(UiCallback.ACTION_PJSIP_STATE).equals(List.of(false, true)) && values(UiCallback.ACTION_REG_STATUS).contains(1));
	}

	@Test
	public void cellularCallStateReachesTheUi() {
		create();
		shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		await(() -> values(UiCallback.ACTION_NATIVE_EVENT).contains(TelephonyManager.CALL_STATE_RINGING));
	}
}
