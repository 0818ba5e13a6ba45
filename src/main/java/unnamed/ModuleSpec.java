/*
 * Kept at runtime so module metadata can be read by reflection; only name is required, and the
 * three flags default to false.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime metadata for a native module.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModuleSpec {

  String name();

  boolean canOverrideExistingModule() default false;

  boolean needsEagerInit() default false;

  boolean isCxxModule() default false;
}
