package app.sdk;

/**
 * What the game host hands the SDK to react to session changes (H5SessionHandler).
 */
public interface SdkConfig {
}
