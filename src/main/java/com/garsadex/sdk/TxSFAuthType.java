package com.garsadex.sdk;

/**
 * The authentication step the VPN asks for next, reported through
 * {@link SFMobileSecurityDelegate.TxSFAuthResultListener#onAuthProgress}.
 */
public enum TxSFAuthType {
    AUTH_TYPE_PASSWORD,
    AUTH_TYPE_SMS,
    AUTH_TYPE_RAND,
    AUTH_TYPE_TOKEN,
    AUTH_TYPE_RADIUS,
    AUTH_TYPE_RENEW_PASSWORD
}
