// Stand-in for the MSA OAID SDK's listener interface; not the real SDK.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
