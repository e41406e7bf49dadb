/*
 * Runs as a Maven goal that reads translation configs, translates each one and reports validation
 * errors, then reads migration configs, generates migrations and reports their errors. Each config
 * reader returns an Either whose left holds parse errors and whose right holds the configs. Each
 * kind of error goes to standard error under a count summary. Each error printer throws a
 * RuntimeException once it has printed, so the first phase that reports errors stops the run.
 * Migration therefore runs only when translation raised none.
 */
package com.atlassian.util.translator.maven;

import com.atlassian.dbtranslator.config.MigrationConfigFileReader;
import com.atlassian.dbtranslator.config.TranslationConfigFileReader;
import com.atlassian.dbtranslator.config.errors.ConfigError;
import com.atlassian.dbtranslator.migration.SchemaMigrator;
import com.atlassian.dbtranslator.migration.config.MigrationConfig;
import com.atlassian.dbtranslator.migration.generation.MigrationError;
import com.atlassian.dbtranslator.translation.SchemaTranslator;
import com.atlassian.dbtranslator.translation.config.TranslationConfig;
import com.atlassian.dbtranslator.translation.validation.ValidationError;
import com.atlassian.dbtranslator.util.CollectionUtils;

import io.atlassian.fugue.Either;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;

/**
 * Per standard Maven semantics, aggregator makes the goal run once for the whole build rather than
 * once per module, and requiresDirectInvocation means it must be named on the command line rather
 * than bound to a lifecycle phase.
 */
@Mojo(
    name = "db-schema-translator",
    aggregator = true,
    requiresDirectInvocation = true
)
public class SchemaTranslatorMojo extends AbstractMojo {
  private final TranslationConfigFileReader translationConfigReader = new TranslationConfigFileReader();
  private final MigrationConfigFileReader migrationConfigReader = new MigrationConfigFileReader();
  private final SchemaTranslator schemaTranslator = new SchemaTranslator();
  private final SchemaMigrator schemaMigrator = new SchemaMigrator();

  /**
   * The order matters because any error in translation throws before performMigration is reached.
   */
  public void execute() throws MojoExecutionException, MojoFailureException {
    performTranslation();
    performMigration();
  }

  private void performTranslation() {
    final Either<List<ConfigError>, List<TranslationConfig>> configResults =
        translationConfigReader.readConfigurationFiles();
    // The left projection holds every config parse error, and printing them throws, so no config
    // is translated when any file fails to parse.
    if (configResults.isLeft()) {
      configResults.left().forEach(this::printConfigErrors);
    } else {
      configResults.right().forEach(configs -> {
        // Every config is translated before any error is printed, so one report lists the
        // validation errors from all configs together.
        final List<ValidationError> validationErrors = CollectionUtils.flattenList(configs.stream()
            .map(schemaTranslator::translate)
            .collect(Collectors.toList()));

        if (!validationErrors.isEmpty()) {
          printValidationErrors(validationErrors);
        }
      });
    }
  }

  private void performMigration() {
    final Either<List<ConfigError>, List<MigrationConfig>> configResults =
        migrationConfigReader.readConfigurationFiles();
    if (configResults.isLeft()) {
      configResults.left().forEach(this::printConfigErrors);
    } else {
      configResults.right().forEach(configs -> {
        // Only failed results are kept: each left side holds a collection of errors, and these are
        // flattened into one. Successful migration results are dropped here.
        final Collection<MigrationError> migrationErrors = CollectionUtils.flattenCollection(configs.stream()
            .map(schemaMigrator::generateMigrations)
            .filter(Either::isLeft)
            .map(failedMigrationResult -> failedMigrationResult.left().get())
            .collect(Collectors.toList()));

        if (!migrationErrors.isEmpty()) {
          printMigrationErrors(migrationErrors);
        }
      });
    }
  }

  private void printValidationErrors(final List<ValidationError> errors) {
    printErrorSummary(errors.size(), "validating models for translation");
    errors.forEach(error -> System.err.println(
        MessageFormat.format("- [{0}] failed validation: {1} (ignore with key: {2})",
            error.getEntityName(),
            error.getValidationError(),
            error.getValidationKey())
    ));

    // This is always true at the only call site, which passes a non-empty list, so the throw
    // follows the printed list.
    if (errors.size() > 0) {
      throw new RuntimeException("Validation failures encountered.");
    }
  }

  private void printConfigErrors(final List<ConfigError> errors) {
    printErrorSummary(errors.size(), "parsing config files");
    errors.forEach(error -> System.err.println(MessageFormat.format("- {0}", error.getErrorMessage())));
    // The throw comes after the loop so that every message is printed before the run stops.
    throw new RuntimeException("Configuration errors encountered.");
  }

  private void printMigrationErrors(final Collection<MigrationError> errors) {
    printErrorSummary(errors.size(), "migrating schemas");
    errors.forEach(error -> System.err.println(MessageFormat.format("- {0}", error.getErrorMessage())));
    throw new RuntimeException("Migration errors encountered.");
  }

  /**
   * The plural suffix is added only above one, for example 1 gives "Encountered 1 error parsing
   * config files: " and 3 gives "Encountered 3 errors ...". MessageFormat formats the count by
   * locale, so large counts may include grouping separators.
   */
  private void printErrorSummary(final int errorCount, final String messageSuffix) {
    System.err.println(
        MessageFormat.format(
            "Encountered {0} error{1} {2}: ",
            errorCount,
            errorCount > 1 ? "s" : "",
            messageSuffix
        )
    );
  }
}
