package com.bumptech.glide.r.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** A set of factory related pool utility classes. */
public final class a_2 {
  /**
   * Shared no-op resetter. One instance can serve every type because it never touches its
   * argument.
   */
  private static final g<Object> a =
      new g<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  /**
   * Objects implementing f_2 get the no-op resetter. e_2 still calls b(false) on their k() when
   * they are acquired and b(true) when they are released.
   */
  private static <T extends f_2> b.g.j.d_2<T> a(b.g.j.d_2<T> pool, d_2<T> factory) {
    return b(pool, factory, a_2.<T>c());
  }

  private static <T> b.g.j.d_2<T> b(b.g.j.d_2<T> pool, d_2<T> factory, g<T> resetter) {
    return new e_2<T>(pool, factory, resetter);
  }

  /**
   * This unchecked cast holds only because the shared resetter ignores the object it receives.
   */
  @SuppressWarnings("unchecked")
  private static <T> g<T> c() {
    return (g<T>) a;
  }

  /** Returns a pool backed by a {@link b.g.j.f_2} that creates missing objects with the factory. */
  public static <T extends f_2> b.g.j.d_2<T> d(int size, d_2<T> factory) {
    return a(new b.g.j.f_2<T>(size), factory);
  }

  /** Returns a pool of 20 {@link List}s that are cleared on release. */
  public static <T> b.g.j.d_2<List<T>> e() {
    return a_2.f(20);
  }

  /** Returns a pool backed by a {@link b.g.j.f_2} whose {@link List}s are cleared on release. */
  public static <T> b.g.j.d_2<List<T>> f(int size) {
    return b(
        new b.g.j.f_2<List<T>>(size),
        new d_2<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new g<List<T>>() {
          @Override
          public void a(List<T> object) {
            // The list is emptied before it goes back, so a list taken again from the pool always
            // starts with size 0.
            object.clear();
          }
        });
  }

  public interface d_2<T> {
    T create();
  }

  public interface f_2 {
    c_2 k();
  }

  public interface g<T> {
    void a(T object);
  }

  /**
   * Wraps a backing pool. When the backing pool is empty, the factory fills the gap, and the
   * resetter runs on every release.
   */
  private static final class e_2<T> implements b.g.j.d_2<T> {
    private final d_2<T> a;
    private final g<T> b;
    private final b.g.j.d_2<T> c;

    e_2(
        b.g.j.d_2<T> pool,
        d_2<T> factory,
        g<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T b() {
      // A null from the backing pool means nothing was free, so a new object is created. It is
      // logged only when verbose logging is on for "FactoryPools".
      T result = c.b();
      if (result == null) {
        result = a.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof f_2) {
        ((f_2) result).k().b(false);
      }
      return result;
    }

    @Override
    public boolean a(T instance) {
      if (instance instanceof f_2) {
        ((f_2) instance).k().b(true);
      }
      // The reset runs before the object is offered back, so no later acquire can see stale state.
      // The backing pool's accept or reject result is returned unchanged.
      b.a(instance);
      return c.a(instance);
    }
  }
}
