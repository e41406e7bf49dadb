/*
 * Compares the entity models read from the config's from and to files and turns their differences
 * into SQL statements. An entity only in the new model becomes a CREATE TABLE statement, and one
 * only in the old model becomes a DROP TABLE statement. An entity in both is compared column by
 * column in alter. A change that no statement is generated for, such as a type or primary-key
 * change or a new primary-key column, is collected as a MigrationError. The statements go through
 * SchemaTranslator.write only when no error was found, so a partial migration is never written.
 */
package com.atlassian.dbtranslator.migration;

import com.atlassian.dbtranslator.migration.config.MigrationConfig;
import com.atlassian.dbtranslator.migration.generation.MigrationError;
import com.atlassian.dbtranslator.model.Entity;
import com.atlassian.dbtranslator.model.EntityModelReader;
import com.atlassian.dbtranslator.model.Field;
import com.atlassian.dbtranslator.translation.SchemaTranslator;

import io.atlassian.fugue.Either;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Generates the SQL statements that turn one entity model into another.
 */
public class SchemaMigrator {
  /**
   * @return the written file, or the changes that can't be migrated, in which case nothing is written
   */
  public Either<List<MigrationError>, File> generateMigrations(final MigrationConfig config) {
    // Entities are keyed by name in model order; if a model names an entity twice, byName keeps
    // the first. A model that can't be parsed throws IllegalStateException out of this method.
    final Map<String, Entity> before = byName(EntityModelReader.read(config.getFrom()), Entity::getName);
    final Map<String, Entity> after = byName(EntityModelReader.read(config.getTo()), Entity::getName);
    final List<String> statements = new ArrayList<>();
    final List<MigrationError> errors = new ArrayList<>();
    // Statements follow the order of the new model, and every drop comes after them in the old
    // model's order; for example, from {A, B} to {B, C} gives B's alters, then CREATE C, then DROP
    // A.
    after.values().forEach(entity -> {
      if (before.containsKey(entity.getName())) {
        alter(before.get(entity.getName()), entity, statements, errors);
      } else {
        statements.add(SchemaTranslator.createTable(entity));
      }
    });
    before.keySet().stream()
        .filter(name -> !after.containsKey(name))
        .forEach(name -> statements.add("DROP TABLE " + name + ";"));
    // Errors are checked only after every entity is compared, so one run reports all changes that
    // can't be migrated.
    if (!errors.isEmpty()) {
      return Either.left(errors);
    }
    SchemaTranslator.write(config.getOutput(), statements);
    return Either.right(config.getOutput());
  }

  private static void alter(final Entity before, final Entity after, final List<String> statements,
      final List<MigrationError> errors) {
    // Columns are keyed like entities: in model order, and on a duplicate name the first field
    // wins.
    final Map<String, Field> beforeFields = byName(before.getFields(), Field::getName);
    final Map<String, Field> afterFields = byName(after.getFields(), Field::getName);
    afterFields.values().forEach(field -> {
      final Field old = beforeFields.get(field.getName());
      // A new column that belongs to the primary key is reported as an error rather than added.
      if (old == null && field.isPrimaryKey()) {
        errors.add(new MigrationError("Table " + after.getName() + ", column " + field.getName() + ": added as "
            + describe(field) + ", which no migration is generated for"));
      } else if (old == null) {
        statements.add("ALTER TABLE " + after.getName() + " ADD COLUMN " + SchemaTranslator.columnDefinition(field) + ";");
      } else if (!old.getType().equalsIgnoreCase(field.getType()) || old.isPrimaryKey() != field.isPrimaryKey()) {
        errors.add(new MigrationError("Table " + after.getName() + ", column " + field.getName() + ": changed from "
            + describe(old) + " to " + describe(field) + ", which no migration is generated for"));
      }
    });
    // Column drops for a table always come after its column adds.
    beforeFields.keySet().stream()
        .filter(name -> !afterFields.containsKey(name))
        .forEach(name -> statements.add("ALTER TABLE " + after.getName() + " DROP COLUMN " + name + ";"));
  }

  private static String describe(final Field field) {
    return field.getType() + (field.isPrimaryKey() ? " primary key" : "");
  }

  /**
   * LinkedHashMap keeps the list's order, and the merge function keeps the earlier item when two
   * items share a name.
   */
  private static <T> Map<String, T> byName(final List<T> items, final Function<T, String> name) {
    return items.stream().collect(Collectors.toMap(name, Function.identity(), (first, second) -> first, LinkedHashMap::new));
  }
}
