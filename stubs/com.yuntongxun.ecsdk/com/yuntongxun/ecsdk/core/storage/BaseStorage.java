/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core.storage;

/** Base of the SDK's table storages. */
public abstract class BaseStorage {
}
