// Stand-in for pjsua2 (the native SIP stack, not served): the audio device manager.
package org.pjsip.pjsua2;

public class AudDevManager {
}
