package com.atlassian.dbtranslator.config;

import com.atlassian.dbtranslator.migration.config.MigrationConfig;

/**
 * Reads the *.migration.properties files: from, to and output, all required.
 */
public class MigrationConfigFileReader extends ConfigFileReader<MigrationConfig> {
  public MigrationConfigFileReader() {
    super(".migration.properties");
  }

  @Override
  MigrationConfig read(final ConfigFile file) {
    // All three keys are read even after one fails, so every missing key or model is reported in
    // one run.
    return new MigrationConfig(file.model("from"), file.model("to"), file.path("output"));
  }
}
