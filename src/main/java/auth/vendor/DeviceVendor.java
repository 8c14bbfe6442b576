/*
 * Three device vendor constants: UNKNOWN plus two named manufacturers.
 */
package auth.vendor;

public enum DeviceVendor {
    UNKNOWN,
    SAMSUNG,
    HUAWEI
}
