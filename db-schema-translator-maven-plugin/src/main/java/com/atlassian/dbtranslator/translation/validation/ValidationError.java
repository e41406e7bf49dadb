package com.atlassian.dbtranslator.translation.validation;

/**
 * An entity that breaks a validation rule; its key, {@code <entity name>.<rule>}, skips it when a config ignores it.
 */
public class ValidationError {
  private final String entityName;
  private final String validationError;
  private final String validationKey;

  public ValidationError(final String entityName, final String rule, final String validationError) {
    this.entityName = entityName;
    this.validationError = validationError;
    // For example, entity issue with rule primary-key gives the key issue.primary-key, which is
    // what an ignore list has to hold.
    this.validationKey = entityName + "." + rule;
  }

  public String getEntityName() {
    return entityName;
  }

  public String getValidationError() {
    return validationError;
  }

  public String getValidationKey() {
    return validationKey;
  }
}
