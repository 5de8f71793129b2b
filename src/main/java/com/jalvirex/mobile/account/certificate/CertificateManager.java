package com.jalvirex.mobile.account.certificate;

import android.content.Context;
import android.util.Base64;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 数字证书：每个用户的私钥和证书存放在files/cert/用户编号.p12（用口令保护），首次使用时生成自签名的RSA证书；
 * attachedSign返回带原文的PKCS#7（CMS）签名数据的Base64
 */
public class CertificateManager {
    private static CertificateManager instance;

    public static synchronized CertificateManager getInstance(Context context, String license) {
        if (instance == null) {
            instance = new CertificateManager();
        }
        return instance;
    }

    public String attachedSign(Context context, String userId, byte[] content, String pwd) throws Exception {
        KeyStore store = loadOrEnrol(new File(context.getFilesDir(), "cert/" + userId + ".p12"), userId, pwd.toCharArray());
        PrivateKey key = (PrivateKey) store.getKey(userId, pwd.toCharArray());
        Certificate cert = Certificate.getInstance(store.getCertificate(userId).getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(content);
        AlgorithmIdentifier digest = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
        SignerInfo signer = new SignerInfo(new ASN1Integer(1), new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue()),
                digest, null, new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE), new DEROctetString(signature.sign()), null);
        SignedData signed = new SignedData(new ASN1Integer(1), new DERSet(digest), new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(content)),
                new DERSet(cert), null, new DERSet(signer));
        return Base64.encodeToString(new ContentInfo(PKCSObjectIdentifiers.signedData, signed).getEncoded(ASN1Encoding.DER), Base64.NO_WRAP);
    }

    private KeyStore loadOrEnrol(File file, String userId, char[] pwd) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            try {
                store.load(in, pwd);
            } finally {
                in.close();
            }
            return store;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=" + userId);
        AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date()));
        tbs.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        tbs.setSignature(sha256Rsa);
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(body.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector cert = new ASN1EncodableVector();
        cert.add(body);
        cert.add(sha256Rsa);
        cert.add(new DERBitString(signature.sign()));
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(cert).getEncoded(ASN1Encoding.DER)));
        store.load(null, pwd);
        store.setKeyEntry(userId, pair.getPrivate(), pwd, new java.security.cert.Certificate[]{x509});
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            store.store(out, pwd);
        } catch (Exception e) {
            file.delete();
            out.close();
            throw e;
        }
        out.close();
        return store;
    }
}
