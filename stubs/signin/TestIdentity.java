/*
 * Shared by the sign-in stand-ins (Tencent QQ, Sina Weibo, Umeng's Tencent Weibo sign-in; their
 * services can't be had here): the one test identity they all sign in as, read from
 * identity.properties next to this class on the classpath.
 */
package signin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class TestIdentity {
    private static Properties identity;

    private TestIdentity() {
    }

    public static synchronized String get(String key) {
        if (identity == null) {
            Properties p = new Properties();
            InputStream in = TestIdentity.class.getResourceAsStream("identity.properties");
            if (in == null) {
                throw new IllegalStateException("identity.properties is missing from the classpath");
            }
            try {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            identity = p;
        }
        return identity.getProperty(key);
    }
}
