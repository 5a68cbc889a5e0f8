/*
 * Signs and verifies strings with SHA1withRSA for license data. The public key comes from the
 * classpath resource `publickey.der` as X.509 bytes, and the private key from a PKCS#8 file on
 * disk. Base64 wrappers sit over the raw sign and verify methods, which turn any failure into null
 * or false. `md5Sum` produces a lowercase hex MD5 digest of a char array.
 */
package com.sencha.idea.util

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import org.apache.commons.net.util.Base64

class CryptoUtil {

  static PublicKey getLicensePublicKey() {
    def publicKeyFile = CryptoUtil.classLoader.getResourceAsStream("publickey.der")
    if (publicKeyFile) {
      def encodedKey = new byte[publicKeyFile.available()]
      publicKeyFile.read(encodedKey)

      def keyFactory = KeyFactory.getInstance("RSA")
      return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey))
    }

    return null
  }

  static PrivateKey getLicensePrivateKey(String path) {
    def pkFile = new File(path)
    if (pkFile.exists()) {
      def keySpec = new PKCS8EncodedKeySpec(pkFile.bytes)
      def keyFactory = KeyFactory.getInstance("RSA")
      return keyFactory.generatePrivate(keySpec)
    }

    return null
  }

  static boolean verifyBase64Signature(String data, PublicKey key, String base64EncodedSig) {
    // Any null or empty argument yields false without decoding anything.
    if (data && key && base64EncodedSig) {
      def sigData = Base64.decodeBase64(base64EncodedSig)
      return verifySignature(data, key, sigData)
    }

    return false
  }

  static boolean verifySignature(String data, PublicKey key, byte... signature) {
    try {
      def sig = Signature.getInstance("SHA1withRSA")
      sig.initVerify(key)
      // This uses the same string-to-bytes conversion as `sign`, so a signature from `sign`
      // verifies against the identical string.
      sig.update(data.getBytes())
      return sig.verify(signature)
    } catch (Exception e) {
      return false
    }
  }

  static String signBase64(String data, PrivateKey key, boolean isChunked = true) {
    byte[] sig = sign(data, key)
    // `isChunked` controls line breaks in the encoded output; the result is null when signing
    // failed.
    return sig ? Base64.encodeBase64String(sig, isChunked) : null
  }

  static byte[] sign(String data, PrivateKey key) {
    try {
      def sig = Signature.getInstance("SHA1withRSA")
      sig.initSign(key)
      sig.update(data.getBytes())
      return sig.sign()
    } catch (Exception e) {
      return null
    }
  }

  static byte[] convertCharToByte(char... chars){
    def b = new byte[chars.length]

    for (int i = 0; i < b.length; i++) {
      // The cast keeps only the low 8 bits of each char, so 'A' (65) stays 65 but chars above 255
      // lose their high bits.
      b[i] = (byte)chars[i]
    }

    return b
  }

  static String md5Sum(char... chars){
    def bytesConverted = convertCharToByte(chars)
    def md = MessageDigest.getInstance("MD5")
    bytesConverted = md.digest(bytesConverted)

    def sb = new StringBuffer()
    for (byte b in bytesConverted)
    {
      // `b & 0xff` maps the signed byte to 0..255, so -1 prints as `ff`, and `%02x` pads to two
      // digits, giving 32 hex chars for MD5.
      sb.append(String.format("%02x", b&0xff))
    }

    return sb.toString()
  }

}
