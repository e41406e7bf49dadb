/*
 * Holds the from and to model files and the output file for one migration, as
 * MigrationConfigFileReader builds it from a *.migration.properties file.
 */
package com.atlassian.dbtranslator.migration.config;

import java.io.File;

public class MigrationConfig {
  private final File from;
  private final File to;
  private final File output;

  public MigrationConfig(final File from, final File to, final File output) {
    this.from = from;
    this.to = to;
    this.output = output;
  }

  public File getFrom() {
    return from;
  }

  public File getTo() {
    return to;
  }

  public File getOutput() {
    return output;
  }
}
