// Stand-in for pjsua2 (the native SIP stack, not served): an account. It registers at once with the registrar
// the configuration names: 200 with the configuration's timeout, or 0 when unregistering, and 401 when
// no credential has a password, as a registrar answers a digest challenge that cannot be met. create
// refuses an ID URI that is not a sip: URI with a host.
package org.pjsip.pjsua2;

import java.util.regex.Pattern;

public class Account {
	private static final Pattern SIP_URI = Pattern.compile("sips?:([^@\\s]+@)?[^@\\s:;]+(:\\d+)?(;\\S*)?");
	private static int nextId;
	private final int id = nextId++;
	private AccountConfig config;

	public void create(AccountConfig config) throws Exception {
		if (config == null || config.idUri == null || !SIP_URI.matcher(config.idUri).matches()) {
			throw new Exception("PJSIP_EINVALIDURI: " + (config == null ? null : config.idUri));
		}
		this.config = config;
		register(true);
	}

	public void modify(AccountConfig config) throws Exception {
		this.config = config;
		register(true);
	}

	public void setRegistration(boolean renew) throws Exception {
		if (config == null) {
			throw new Exception("PJ_EINVALIDOP: account not created");
		}
		register(renew);
	}

	public int getId() {
		return id;
	}

	public void delete() {
		config = null;
	}

	public void onRegState(OnRegStateParam prm) {
	}

	public void onIncomingCall(OnIncomingCallParam prm) {
	}

	private void register(boolean renew) {
		OnRegStateParam prm = new OnRegStateParam();
		prm.code = pjsip_status_code.PJSIP_SC_OK;
		prm.expiration = renew ? config.regConfig.timeoutSec : 0;
		if (config.sipConfig.authCreds.stream().noneMatch(cred -> cred.data != null && !cred.data.isEmpty())) {
			prm.code = pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
			prm.expiration = 0;
		}
		Endpoint.callback(() -> onRegState(prm));
	}
}
