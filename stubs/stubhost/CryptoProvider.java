// Stand-in for the Android platform's security provider named "Crypto", which the host (Robolectric on SDK 35)
// lacks: it offers SHA1PRNG by handing on to the JDK's own SHA1PRNG. Registered through stubs/crypto.security.
package stubhost;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG on the JDK's own");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    public static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom jdk;

        public Sha1Prng() throws NoSuchAlgorithmException, NoSuchProviderException {
            jdk = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            jdk.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            jdk.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return jdk.generateSeed(numBytes);
        }
    }
}
