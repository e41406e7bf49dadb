/*
 * Reads a model and checks each entity against two rules: it needs a primary-key field, and its
 * own name and every field name may be at most MAX_NAME_LENGTH characters long. Errors whose key
 * is in the config's ignore set are dropped. Only if none remain is one CREATE TABLE statement per
 * entity written. SchemaMigrator also calls createTable, columnDefinition and write, so both goals
 * produce the same table syntax.
 */
package com.atlassian.dbtranslator.translation;

import com.atlassian.dbtranslator.model.Entity;
import com.atlassian.dbtranslator.model.EntityModelReader;
import com.atlassian.dbtranslator.model.Field;
import com.atlassian.dbtranslator.translation.config.TranslationConfig;
import com.atlassian.dbtranslator.translation.validation.ValidationError;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Validates an entity model and translates it into SQL that PostgreSQL and MariaDB both run.
 */
public class SchemaTranslator {
  /**
   * A name of exactly 30 characters passes; one of 31 characters fails.
   */
  private static final int MAX_NAME_LENGTH = 30;

  /**
   * @return the validation errors that the config doesn't ignore; the SQL is written only when there are none
   */
  public List<ValidationError> translate(final TranslationConfig config) {
    final List<Entity> entities = EntityModelReader.read(config.getModel());
    // Each error is matched on its key, entity name plus "." plus rule, such as issue.primary-key.
    // All errors of all entities are collected before anything is written.
    final List<ValidationError> errors = entities.stream()
        .flatMap(entity -> validate(entity).stream())
        .filter(error -> !config.getIgnore().contains(error.getValidationKey()))
        .collect(Collectors.toList());
    if (errors.isEmpty()) {
      write(config.getOutput(), entities.stream().map(SchemaTranslator::createTable).collect(Collectors.toList()));
    }
    return errors;
  }

  private static List<ValidationError> validate(final Entity entity) {
    final List<ValidationError> errors = new ArrayList<>();
    if (entity.getFields().stream().noneMatch(Field::isPrimaryKey)) {
      errors.add(new ValidationError(entity.getName(), "primary-key", "the entity has no primary-key field"));
    }
    // Each over-long name, whether the entity's or a field's, adds its own error under the
    // entity's key, so ignoring E.name-length skips all of them for entity E.
    Stream.concat(Stream.of(entity.getName()), entity.getFields().stream().map(Field::getName))
        .filter(name -> name.length() > MAX_NAME_LENGTH)
        .forEach(name -> errors.add(new ValidationError(entity.getName(), "name-length",
            "the name " + name + " is longer than " + MAX_NAME_LENGTH + " characters")));
    return errors;
  }

  public static String createTable(final Entity entity) {
    final List<String> definitions = entity.getFields().stream()
        .map(SchemaTranslator::columnDefinition)
        .collect(Collectors.toList());
    final List<String> primaryKey = entity.getFields().stream()
        .filter(Field::isPrimaryKey)
        .map(Field::getName)
        .collect(Collectors.toList());
    // An entity with no primary-key field gets no PRIMARY KEY clause. Key fields id and ver give
    // PRIMARY KEY (id, ver), in field order.
    if (!primaryKey.isEmpty()) {
      definitions.add("PRIMARY KEY (" + String.join(", ", primaryKey) + ")");
    }
    // For entity T with key field id of type int this yields "CREATE TABLE T (\n  id int NOT
    // NULL,\n  PRIMARY KEY (id)\n);".
    return "CREATE TABLE " + entity.getName() + " (\n  " + String.join(",\n  ", definitions) + "\n);";
  }

  public static String columnDefinition(final Field field) {
    // Only primary-key columns get NOT NULL; other columns are written with just name and type.
    return field.getName() + " " + field.getType() + (field.isPrimaryKey() ? " NOT NULL" : "");
  }

  public static void write(final File output, final List<String> statements) {
    try {
      // getAbsoluteFile gives a bare file name a parent folder to create. Files.write then
      // replaces any existing content, one statement per line.
      Files.createDirectories(output.getAbsoluteFile().getParentFile().toPath());
      Files.write(output.toPath(), statements, StandardCharsets.UTF_8);
    } catch (IOException e) {
      // An I/O failure escapes as an unchecked UncheckedIOException naming the output file.
      throw new UncheckedIOException("Cannot write " + output, e);
    }
  }
}
