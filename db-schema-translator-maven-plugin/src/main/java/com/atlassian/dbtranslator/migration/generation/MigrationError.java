package com.atlassian.dbtranslator.migration.generation;

/**
 * A change between two models that no statement migrates, named in its message.
 */
public class MigrationError {
  private final String errorMessage;

  /**
   * One error is made for each added or changed column that no statement migrates.
   */
  public MigrationError(final String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
