package com.atlassian.dbtranslator.config.errors;

/**
 * A problem in a config file, named in its message.
 */
public class ConfigError {
  private final String errorMessage;

  /**
   * Messages built by ConfigFileReader begin with the config file's path.
   */
  public ConfigError(final String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
