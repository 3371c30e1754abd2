/*
 * Subclasses the AndroidX FileProvider and adds no members of its own.
 */
package com.zalmevel.teams.imkit.provider;

import androidx.core.content.FileProvider;

public class IMKitFileProvider extends FileProvider {
}
