/*
 * Stand-in for Atlassian Fugue's io.atlassian.fugue.Either, the maker's library, which is not fetched:
 * only the members that the db-schema-translator goal and its library call.
 */
package io.atlassian.fugue;

import java.util.NoSuchElementException;
import java.util.function.Consumer;

/**
 * A value of one of two types: by convention left for a failure, right for a success.
 */
public final class Either<L, R> {
  private final boolean isLeft;
  private final Object value;

  private Either(final boolean isLeft, final Object value) {
    this.isLeft = isLeft;
    this.value = value;
  }

  public static <L, R> Either<L, R> left(final L value) {
    // This accepts null, unlike Fugue, whose left and right reject null.
    return new Either<>(true, value);
  }

  public static <L, R> Either<L, R> right(final R value) {
    return new Either<>(false, value);
  }

  public boolean isLeft() {
    return isLeft;
  }

  @SuppressWarnings("unchecked")
  public Projection<L> left() {
    return new Projection<>(isLeft, (L) value);
  }

  @SuppressWarnings("unchecked")
  public Projection<R> right() {
    return new Projection<>(!isLeft, (R) value);
  }

  /**
   * One side of an Either: holds the value when the Either is of that side.
   */
  public static final class Projection<T> {
    private final boolean defined;
    private final T value;

    private Projection(final boolean defined, final T value) {
      this.defined = defined;
      this.value = value;
    }

    public T get() {
      if (!defined) {
        throw new NoSuchElementException("this side of the Either holds no value");
      }
      return value;
    }

    public void forEach(final Consumer<? super T> action) {
      if (defined) {
        action.accept(value);
      }
    }
  }
}
