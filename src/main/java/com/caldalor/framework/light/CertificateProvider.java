/*
 * Supplies SocketManager with the server certificate, the client certificate and the client
 * private key, each read from app assets on every call with no caching. It goes through
 * ContextUtils.getContext(), so that context must be set before any getter runs.
 */
package com.caldalor.framework.light;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.IoUtils;
import com.caldalor.networking.mgr.SessionKeys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CertificateProvider implements SessionKeys {
    private static CertificateProvider INSTANCE = new CertificateProvider();

    private CertificateProvider() {

    }

    /**
     * Returns null if the asset cannot be opened or read, and the IOException is only printed.
     */
    private byte[] readAssetBytes(String asset) {
        byte[] bytes = null;
        try {
            InputStream in = ContextUtils.getContext().getAssets().open(asset);
            bytes = IoUtils.readStream(in, 1024);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns the key lines without PEM header or footer, decoded with the platform default
     * charset. On an IOException it returns the lines read so far, possibly an empty string but
     * never null.
     */
    private String readAssetText(String asset) {
        StringBuilder content = new StringBuilder();
        try {
            InputStream in = ContextUtils.getContext().getAssets().open(asset);
            BufferedReader bis = new BufferedReader(new InputStreamReader(in));
            String tmp;
            while ((tmp = bis.readLine()) != null) {
                // Skip PEM header and footer lines.
                if (tmp.startsWith("--")) {
                    continue;
                }
                content.append(tmp).append("\n");
            }
            in.close();
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (content.length() == 0) {
            return content.toString();
        }
        // Drops only the final newline, so the lines "-----BEGIN", "AAA", "BBB", "-----END" give
        // "AAA\nBBB".
        return content.toString().substring(0, content.toString().length() - 1);
    }

    public static CertificateProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] getServerCert() {
        return readAssetBytes("server.cer");
    }

    @Override
    public String getClientPrivateKey() {
        return readAssetText("pkcs8_client_key.pem");
    }

    @Override
    public byte[] getClientCert() {
        return readAssetBytes("client.cer");
    }
}
