package sdk.auth;

/**
 * Result of a token refresh.
 */
public interface TokenRefreshListener {
  void onSuccess();

  /**
   * Called on a network failure, a nonzero code, or when no account is saved.
   */
  void onFailure();
}
