// Stand-in for the host simulation application's class: it gives the @StarField text of the
// calling class's field, untranslated, with ${...} placeholders left as they are.
package star.locale;

import star.locale.annotation.StarField;

public class Localizer {
  private static final StackWalker walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  public static String getField(String name) {
    try {
      return walker.getCallerClass().getDeclaredField(name).getAnnotation(StarField.class).value();
    } catch (NoSuchFieldException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
