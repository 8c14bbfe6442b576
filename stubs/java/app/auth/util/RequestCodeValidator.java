// Stand-in for the support library's ActivityCompat.RequestPermissionsRequestCodeValidator
// (renamed); not the real library.
package app.auth.util;

public interface RequestCodeValidator {
    void setRequestCode(int requestCode);
}
