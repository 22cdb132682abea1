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
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsua_state;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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
		assertTrue(shadowOf(service).isStoppedBySelf());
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
		Intent schedule = new Intent(service.getACTION_SCHEDULE_STOP()).putExtra(service.getEXTRA_SCHEDULE_STOP(), true);
		service.onStartCommand(schedule, 0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertFalse(shadowOf(service).isStoppedBySelf());
		account().onRegState(result(200, 0));
		service.onStartCommand(schedule, 0, 1);
		await(() -> values(UiCallback.ACTION_REG_STATUS).contains(-1));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		await(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void notifyRegStateBroadcastsTheStatus() {
		registered();
		send(service.getACTION_NOTIFY_REG_STATE());
		await(() -> values(UiCallback.ACTION_REG_STATUS).equals(List.of(1)));
	}
}
