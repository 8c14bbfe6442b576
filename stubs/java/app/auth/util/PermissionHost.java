// Stand-in for the support library's ActivityCompat.OnRequestPermissionsResultCallback (renamed
// marker); not the real library.
package app.auth.util;

public interface PermissionHost {
}
