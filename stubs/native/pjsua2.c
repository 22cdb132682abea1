/* Stand-in: the empty native pjsua2 library, so that System.loadLibrary("pjsua2") loads.
 * The SIP stack itself is the Java stand-in in stubs/org/pjsip/pjsua2. */
void pjsua2_stand_in(void) {}
