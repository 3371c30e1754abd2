/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core.db;

/** The SQL that creates a table and its indexes. */
public interface TableSchema {
    String[] getCreateStatements();
}
