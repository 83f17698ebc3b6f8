/*
 * Validates server certificate chains for TLS. Each certificate is first checked for its date
 * window and for a signature made with its own public key, and some of these failures are only
 * logged. The whole chain then goes to the platform's default X509 trust manager, whose verdict
 * decides the result. That default manager is built lazily and cached in a static volatile field
 * shared by all instances, and it also supplies the accepted issuers.
 */
package com.zaltatro.ultimatetv.api.network;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @description: 证书检测工具类
 */
public class CertificateCheckTrustManager implements X509TrustManager {

    private static final String TAG = CertificateCheckTrustManager.class.getSimpleName();

    /**
     * Holds the cached default trust manager, and stays null until platformTrustManager() first
     * succeeds.
     */
    private static volatile X509TrustManager platformTrustManager;

    /**
     * Returns the cached manager, or builds one. The factory uses the default algorithm and is
     * initialised with a null key store, which makes it use the system's default trusted roots;
     * the first X509 manager found is cached. Two threads racing here may both build a manager;
     * each gets a usable one and the last write stays cached. Factory errors are wrapped in
     * CertificateException, and a factory with no X509 manager also throws.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        X509TrustManager manager = platformTrustManager;
        if (manager != null) {
            return manager;
        }
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    platformTrustManager = (X509TrustManager) tm;
                    return platformTrustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    @SuppressLint("使用KGLog打印日志")
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The catch order matters: the expired and not-yet-valid types are subclasses of
        // CertificateException, so they must come before it or they would be rethrown. A date
        // failure is only logged, and it also skips verify() for that certificate. verify() with
        // the certificate's own key throws SignatureException for a certificate signed by another
        // key; that lands in the GeneralSecurityException branch and is only logged.
        if (chain != null) {
            for (X509Certificate certificate : chain) {
                try {
                    // 证书过期时间验证,以系统时间为准
                    certificate.checkValidity();
                    certificate.verify(certificate.getPublicKey());
                } catch (CertificateExpiredException e) {
                    Log.w(TAG, "checkServerTrusted: CertificateExpiredException:" + e.getLocalizedMessage());
                } catch (CertificateNotYetValidException e) {
                    Log.w(TAG, "checkServerTrusted: CertificateNotYetValidException:" + e.getLocalizedMessage());
                }
                catch (CertificateException e) {
                    Log.w(TAG, "Throw checkClientTrusted: " + e.getLocalizedMessage());
                    throw e;
                } catch (GeneralSecurityException e) {
                    Log.w(TAG, "checkServerTrusted: GeneralSecurityException:" + e.getLocalizedMessage());
                }
            }
        }
        // Runs even when chain is null, so the platform manager always makes the final decision,
        // and any exception it throws reaches the caller.
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            // If the platform manager cannot be built, an empty array is returned instead of an
            // exception.
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }
}
