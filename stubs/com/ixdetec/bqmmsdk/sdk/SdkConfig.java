package com.ixdetec.bqmmsdk.sdk;

/**
 * Stand-in for the emoji SDK's settings. The service address comes from the system property
 * emoji.api.host; the app's id, secret and key, the platform id and n-key from emoji.app.id,
 * emoji.app.secret, emoji.app.key, emoji.platform.id and emoji.nkey (all empty by default, so
 * requests take the unsigned path).
 */
public class SdkConfig {
    private static final ServerConfig SERVER = new ServerConfig();

    public static String getAppId() {
        return System.getProperty("emoji.app.id", "");
    }

    public static String getAppSecret() {
        return System.getProperty("emoji.app.secret", "");
    }

    public static String getAppKey() {
        return System.getProperty("emoji.app.key", "");
    }

    public static String getPlatformId() {
        return System.getProperty("emoji.platform.id", "");
    }

    public static String getNKey() {
        return System.getProperty("emoji.nkey", "");
    }

    public static ServerConfig getServerConfig() {
        return SERVER;
    }

    public static class ServerConfig {

        public String getHost() {
            return System.getProperty("emoji.api.host", "https://emoji.example/sop");
        }

        public String getVersion() {
            return "v1";
        }

        public String getAppId() {
            return SdkConfig.getAppId();
        }
    }
}
