package Sight.dds;

/**
 * Field types offered by the robot creator: display name, Java type of the record field and the
 * assignment template, whose last '&' stands for the source expression. Row 0 is the default.
 */
public class TypeManager {
  /**
   * Example: source x in the URL row gives new URL(getURL(x).toString()).
   */
  static String[][] types = {
    {"text",    "CharSequence", "&"},
    {"URL",     "URL",          "new URL(getURL(&).toString())"},
    {"feature", "s_feature",    "new s_feature(&)"}
  };
  public static String[][] getTypes() {
    return types;
  }
}
