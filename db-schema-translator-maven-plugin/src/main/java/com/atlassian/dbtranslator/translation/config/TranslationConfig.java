/*
 * Holds one translation's model file, output file and set of ignored validation keys, as
 * TranslationConfigFileReader builds them from a *.translation.properties file.
 */
package com.atlassian.dbtranslator.translation.config;

import java.io.File;
import java.util.Set;

public class TranslationConfig {
  private final File model;
  private final File output;
  private final Set<String> ignore;

  public TranslationConfig(final File model, final File output, final Set<String> ignore) {
    this.model = model;
    this.output = output;
    this.ignore = ignore;
  }

  public File getModel() {
    return model;
  }

  public File getOutput() {
    return output;
  }

  /**
   * @return the validation keys whose errors are skipped
   */
  public Set<String> getIgnore() {
    return ignore;
  }
}
