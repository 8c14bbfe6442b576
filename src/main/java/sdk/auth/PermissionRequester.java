package sdk.auth;

/**
 * Implemented by the object that asks for permissions once the privacy terms are accepted.
 */
public interface PermissionRequester {

}
