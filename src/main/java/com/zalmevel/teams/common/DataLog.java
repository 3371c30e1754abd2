/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zalmevel.teams.common;

public class DataLog {
}
