/*
 * One column of an entity: its name, its SQL type exactly as the model writes it, and whether it
 * belongs to the primary key.
 */
package com.atlassian.dbtranslator.model;

public class Field {
  private final String name;
  private final String type;
  private final boolean primaryKey;

  public Field(final String name, final String type, final boolean primaryKey) {
    this.name = name;
    this.type = type;
    this.primaryKey = primaryKey;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public boolean isPrimaryKey() {
    return primaryKey;
  }
}
