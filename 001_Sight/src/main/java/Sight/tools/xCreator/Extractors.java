package Sight.tools.xCreator;

/**
 * Extracts the ids of a response as [column][record].
 */
public interface Extractors {
  /**
   * Each inner array holds one column's ids, one entry per record.
   */
  String[][] getIds(String source) throws Exception;
}
